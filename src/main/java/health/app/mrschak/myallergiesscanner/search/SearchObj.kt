/*
 * Holds one product search result: its name, brand, store, product code, and full and small image
 * paths. With the no-argument constructor every property stays uninitialised, so reading one
 * before it is assigned throws.
 */
package health.app.mrschak.myallergiesscanner.search

class SearchObj()  {

    lateinit var imagePath: String
    lateinit var nomProduit: String
    lateinit var brand: String
    lateinit var imagePathSmall: String
    lateinit var store: String
    lateinit var codeProduit: String



    constructor (nom: String, brand : String, imgPAth: String, stor: String, code_produit: String, image_path_small: String): this() {
        this.nomProduit = nom
        this.imagePath = imgPAth
        this.store = stor
        this.codeProduit = code_produit
        this.imagePathSmall = image_path_small
        this.brand = brand
    }




}
