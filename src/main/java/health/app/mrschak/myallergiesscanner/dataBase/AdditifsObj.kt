/*
 * Holds one additive's data as mutable fields, plus a combined integer risk score. It can be built
 * empty and filled field by field, or filled all at once by the full constructor, which is the
 * only place that computes risqueSomme.
 */
package health.app.mrschak.myallergiesscanner.dataBase

class AdditifsObj {
    /**
     * Each lateinit field throws UninitializedPropertyAccessException if read before it is
     * assigned.
     */
    lateinit var id: String
    lateinit var nom: String
    lateinit var autre_nom: String
    lateinit var description: String
    lateinit var origine: String
    lateinit var type: String
    lateinit var utilise_en_tant_que: String
    lateinit var halal: String
    lateinit var casher: String
    lateinit var vegetarien: String
    lateinit var vegetalien: String
    lateinit var loi: String
    lateinit var molecule: String
    lateinit var lien_image_molecule: String
    lateinit var source1: String
    lateinit var source2: String
    lateinit var source3: String
    lateinit var risqueD: String
    lateinit var risqueA: String
    lateinit var risqueH: String
    /**
     * These default to 0, and risqueSomme is not recomputed when they change after construction.
     */
    var risque: Int=0
    var risqueAlergie: Int=0
    var risqueHyper: Int=0
    var risqueSomme: Int=0

    /**
     * Leaves every String field unassigned and every Int at 0, so the caller must set each field
     * before reading it.
     */
    constructor() {
    }

    constructor(
        id: String,
        nom: String,
        autre_nom: String,
        description: String,
        origine: String,
        type: String,
        utilise_en_tant_que: String,
        halal: String,
        casher: String,
        vegetarien: String,
        vegetalien: String,
        loi: String,
        molecule: String,
        lien_image_molecule: String,
        source1: String,
        source2: String,
        source3: String,
        risqueD: String,
        risqueA: String,
        risqueH: String,
        risque:Int,
        risqueAlergie:Int,
        risqueHyper:Int
    ) {
        this.id = id
        this.nom = nom
        this.autre_nom = autre_nom
        this.description = description
        this.origine = origine
        this.type = type
        this.utilise_en_tant_que = utilise_en_tant_que
        this.halal = halal
        this.casher = casher
        this.vegetarien = vegetarien
        this.vegetalien = vegetalien
        this.loi = loi
        this.molecule = molecule
        this.lien_image_molecule = lien_image_molecule
        this.source1 = source1
        this.source2 = source2
        this.source3 = source3
        this.risqueD = risqueD
        this.risqueA = risqueA
        this.risqueH = risqueH
        this.risque= risque
        this.risqueAlergie=risqueAlergie
        this.risqueHyper=risqueHyper
        // risque is weighted by ten, so risque 2, risqueAlergie 1 and risqueHyper 3 give 20 + 1 +
        // 3 = 24.
        this.risqueSomme=(risque*10)+risqueAlergie+risqueHyper
    }


}
