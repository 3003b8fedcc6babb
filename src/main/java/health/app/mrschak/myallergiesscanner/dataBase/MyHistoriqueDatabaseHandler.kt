/*
 * Keeps a local SQLite history of scanned products in a single table with one row per product
 * number. Each row holds descriptive text, image paths and ingredients, plus, for each of sixteen
 * allergens, three word lists, three explanation strings and one integer state. SQLiteOpenHelper
 * opens the file lazily on the first readableDatabase or writableDatabase access, and calls
 * onCreate to build the table or onUpgrade to drop and rebuild it when the stored version differs
 * from VERSION_BDD. addToHistorique writes a HistoriqueObj through the companion's column-name
 * constants. getAllMyHistorique, getHistoriqueItemNamed and getHistoriqueItemWithNumber rebuild
 * HistoriqueObj instances by column position, so writes and reads both depend on the column order
 * in HISTORIQUE_TABLE_CREATE. hasItem, historiqueCount and the delete methods work on the same
 * table, keyed by the product number.
 */
package health.app.mrschak.myallergiesscanner.dataBase

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Passes DATABASE_NAME and VERSION_BDD to SQLiteOpenHelper with a null cursor factory, so queries
 * return the platform's default cursors. The constructor does not open the file. The first
 * readableDatabase or writableDatabase access in any method below opens it, and that access is
 * when onCreate or onUpgrade runs. Every method fetches the connection through those properties,
 * and the helper caches the connection, so repeated calls reuse one open database instead of
 * reopening it.
 */
class MyHistoriqueDatabaseHandler(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION_BDD) {



    /**
     * SQLiteOpenHelper calls this only when the database file has no schema version yet, for
     * example on the first launch after install. It also runs when onUpgrade calls it directly
     * after the drop.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // The statement creates all 125 columns in one step, in the order the positional readers
        // expect. IF NOT EXISTS makes it a no-op if the table is already there, so a repeated call
        // cannot fail on an existing table. It also cannot reshape one.
        db.execSQL(HISTORIQUE_TABLE_CREATE)
    }

    /**
     * The helper calls this when the stored version is lower than VERSION_BDD. For example, a
     * device still at version 2 that opens the database with VERSION_BDD = 3 lands here once, and
     * the stored version becomes 3 afterwards. No rows are copied across, so every saved history
     * entry is gone after an upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The drop has to come before onCreate. Otherwise the IF NOT EXISTS in the create
        // statement would keep the old table and its old column layout, and the position-based
        // reads in the getters would no longer line up with the columns.
        db.execSQL(HISTORIQUE_TABLE_DROP)
        onCreate(db)
    }

    /**
     * Gets its result from the affected-row count that SQLiteDatabase.delete returns. Because NUM
     * is the primary key, that count is 0 or 1. Deleting "123" twice in a row therefore returns
     * true the first time and false the second, and an unknown number also returns false without
     * any error.
     */
    fun deleteProduct(numProduct: String): Boolean {
        val db = this.writableDatabase
        // The product number is passed as a bound argument for the ? placeholder, so it is treated
        // as a value. Quotes or other SQL characters inside it cannot change the statement. The
        // leading space in the clause has no effect on the SQL.
        return db.delete(HISTORIQUE_TABLE, " $NUM = ?", arrayOf(numProduct)) > 0
    }

    /**
     * This deletes by product number just like deleteProduct but reports nothing back.
     */
    fun deleteProduct2(numProduct: String) {
        // Under normal conditions readableDatabase returns the helper's writable connection. It is
        // opened read-only only when a problem such as a full disk prevents write access, which is
        // why a DELETE can be executed through it here.
        val db = this.readableDatabase
        val deleteQuery = "DELETE FROM $HISTORIQUE_TABLE WHERE $NUM=?"
        // execSQL binds numProduct to the single ? placeholder from an Any array. It deletes the
        // row whose NUM matches, which is at most one row because NUM is the primary key. A number
        // that is not in the table leaves the table unchanged and raises no error.
        db.execSQL(deleteQuery, arrayOf<Any>(numProduct))
    }

    /**
     * Removes every row but keeps the table, its columns and the stored version, so no onCreate or
     * onUpgrade is triggered. Afterwards historiqueCount reads 0 and getAllMyHistorique returns an
     * empty list. onUpgrade, by contrast, drops the table itself.
     */
    fun clearDatabase() {
        val deleteQuery = "DELETE FROM $HISTORIQUE_TABLE"
        // This goes through the same cached connection as writableDatabase, as with
        // deleteProduct2, so the DELETE executes unless the database had to be opened read-only.
        val db = this.readableDatabase
        db.execSQL(deleteQuery)
    }

    /**
     * Answers whether any row has the given product number. A caller can check this before
     * getHistoriqueItemWithNumber, which reads its first row without testing whether one exists.
     * Because NUM is the primary key, the query matches at most one row.
     */
    fun hasItem(productNumber: String): Boolean {
        val selectQuery = "SELECT * FROM $HISTORIQUE_TABLE WHERE $NUM = ?"
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(productNumber))
        // moveToFirst returns false when the result set is empty and true when at least one row
        // matched. The value is stored before close because a closed cursor can no longer be
        // asked.
        val returnedValue = cursor.moveToFirst()
        cursor.close()
        return returnedValue
    }

    /**
     * Builds one HistoriqueObj per table row. An empty table skips the loop and returns an empty
     * list, not null. There is no ORDER BY, so the list follows whatever order SQLite returns the
     * rows in, and callers that need newest-first or name order must sort it themselves.
     */
    fun getAllMyHistorique(): MutableList<HistoriqueObj> {
        val allElements: MutableList<HistoriqueObj> = ArrayList<HistoriqueObj>()
        // Select All Query
        val selectQuery = "SELECT * FROM $HISTORIQUE_TABLE"
        // Any access to writableDatabase or readableDatabase can trigger onCreate or onUpgrade on
        // first use, so even this read may be the call that creates or rebuilds the table.
        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(selectQuery, null)

        //  looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row. A plain while(moveToNext) loop would skip that row, and moveToNext returning
            // false after the last row ends the loop.
            do {

                // A new object is created for each row, so every list element is independent.
                // Reusing one instance would leave the list holding the same reference many times,
                // all showing the last row's values.
                val allVals: HistoriqueObj = HistoriqueObj()
                // SELECT * returns columns in the order they are declared in
                // HISTORIQUE_TABLE_CREATE, so each ordinal here is a position in that statement.
                // Positions 0 to 12 are the product fields, 13 to 108 are sixteen allergen blocks
                // of six text columns each, and 109 to 124 are the sixteen integer states. The
                // column names are never consulted on this path.
                allVals.num = cursor.getString(0)
                allVals.date = cursor.getString(1)
                allVals.name = cursor.getString(2)
                allVals.genericName = cursor.getString(3)
                allVals.marque = cursor.getString(4)
                allVals.labels = cursor.getString(5)
                allVals.imagePath = cursor.getString(6)
                allVals.imagePathSmall = cursor.getString(7)
                allVals.imageIngredientsPath = cursor.getString(8)
                // This column is declared INTEGER, so it is read with getInt. addToHistorique
                // writes it from the same property, which keeps the round trip numeric.
                allVals.isIngredientsListCompleted = cursor.getInt(9)
                allVals.ingredients = cursor.getString(10)
                allVals.traces = cursor.getString(11)
                allVals.category = cursor.getString(12)
                // The first allergen block starts at position 13. Each block runs red list, orange
                // list, orange-traces list, explanation, doubtful explanation and traces
                // explanation. Block k, counting gluten as 0, therefore begins at 13 + 6k.
                allVals.wordListToColorRedGluten = cursor.getString(13)
                allVals.wordListToColorOrangGluten = cursor.getString(14)
                allVals.wordListToColorOrangeTracesGluten = cursor.getString(15)
                allVals.explicationGluten = cursor.getString(16)
                allVals.explicationDoubtfulGluten = cursor.getString(17)
                allVals.explicationTracesGluten = cursor.getString(18)
                // Milk is block k = 1, so its red list sits at 13 + 6 = 19 and its traces
                // explanation at 24. This matches the six reads from 19 to 24.
                allVals.wordListToColorRedMilk = cursor.getString(19)
                allVals.wordListToColorOrangMilk = cursor.getString(20)
                allVals.wordListToColorOrangeTracesMilk = cursor.getString(21)
                allVals.explicationMilk = cursor.getString(22)
                allVals.explicationDoubtfulMilk = cursor.getString(23)
                allVals.explicationTracesMilk = cursor.getString(24)
                allVals.wordListToColorRedFish = cursor.getString(25)
                allVals.wordListToColorOrangFish = cursor.getString(26)
                allVals.wordListToColorOrangeTracesFish = cursor.getString(27)
                allVals.explicationFish = cursor.getString(28)
                allVals.explicationDoubtfulFish = cursor.getString(29)
                allVals.explicationTracesFish = cursor.getString(30)
                allVals.wordListToColorRedCrustacean = cursor.getString(31)
                allVals.wordListToColorOrangCrustacean = cursor.getString(32)
                allVals.wordListToColorOrangeTracesCrustacean = cursor.getString(33)
                allVals.explicationCrustacean = cursor.getString(34)
                allVals.explicationDoubtfulCrustacean = cursor.getString(35)
                allVals.explicationTracesCrustacean = cursor.getString(36)
                // Nuts is block k = 4, so its red list is at 13 + 24 = 37. Inserting a new column
                // anywhere before this point in the create statement would move these positions
                // and make every later read in all three readers return the wrong column.
                allVals.wordListToColorRedNuts = cursor.getString(37)
                allVals.wordListToColorOrangNuts = cursor.getString(38)
                allVals.wordListToColorOrangeTracesNuts = cursor.getString(39)
                allVals.explicationNuts = cursor.getString(40)
                allVals.explicationDoubtfulNuts = cursor.getString(41)
                allVals.explicationTracesNuts = cursor.getString(42)
                allVals.wordListToColorRedPeanuts = cursor.getString(43)
                allVals.wordListToColorOrangPeanuts = cursor.getString(44)
                allVals.wordListToColorOrangeTracesPeanuts = cursor.getString(45)
                allVals.explicationPeanuts = cursor.getString(46)
                allVals.explicationDoubtfulPeanuts = cursor.getString(47)
                allVals.explicationTracesPeanuts = cursor.getString(48)
                allVals.wordListToColorRedEggs = cursor.getString(49)
                allVals.wordListToColorOrangEggs = cursor.getString(50)
                allVals.wordListToColorOrangeTracesEggs = cursor.getString(51)
                allVals.explicationEggs = cursor.getString(52)
                allVals.explicationDoubtfulEggs = cursor.getString(53)
                allVals.explicationTracesEggs = cursor.getString(54)
                allVals.wordListToColorRedSoybeans = cursor.getString(55)
                allVals.wordListToColorOrangSoybeans = cursor.getString(56)
                allVals.wordListToColorOrangeTracesSoybeans = cursor.getString(57)
                allVals.explicationSoybeans = cursor.getString(58)
                allVals.explicationDoubtfulSoybeans = cursor.getString(59)
                allVals.explicationTracesSoybeans = cursor.getString(60)
                allVals.wordListToColorRedCelery = cursor.getString(61)
                allVals.wordListToColorOrangCelery = cursor.getString(62)
                allVals.wordListToColorOrangeTracesCelery = cursor.getString(63)
                allVals.explicationCelery = cursor.getString(64)
                allVals.explicationDoubtfulCelery = cursor.getString(65)
                allVals.explicationTracesCelery = cursor.getString(66)
                allVals.wordListToColorRedMustard = cursor.getString(67)
                allVals.wordListToColorOrangMustard = cursor.getString(68)
                allVals.wordListToColorOrangeTracesMustard = cursor.getString(69)
                allVals.explicationMustard = cursor.getString(70)
                allVals.explicationDoubtfulMustard = cursor.getString(71)
                allVals.explicationTracesMustard = cursor.getString(72)
                allVals.wordListToColorRedSesame = cursor.getString(73)
                allVals.wordListToColorOrangSesame = cursor.getString(74)
                allVals.wordListToColorOrangeTracesSesame = cursor.getString(75)
                allVals.explicationSesame = cursor.getString(76)
                allVals.explicationDoubtfulSesame = cursor.getString(77)
                allVals.explicationTracesSesame = cursor.getString(78)
                allVals.wordListToColorRedLupin = cursor.getString(79)
                allVals.wordListToColorOrangLupin = cursor.getString(80)
                allVals.wordListToColorOrangeTracesLupin = cursor.getString(81)
                allVals.explicationLupin = cursor.getString(82)
                allVals.explicationDoubtfulLupin = cursor.getString(83)
                allVals.explicationTracesLupin = cursor.getString(84)
                allVals.wordListToColorRedMolluscs = cursor.getString(85)
                allVals.wordListToColorOrangMolluscs = cursor.getString(86)
                allVals.wordListToColorOrangeTracesMolluscs = cursor.getString(87)
                allVals.explicationMolluscs = cursor.getString(88)
                allVals.explicationDoubtfulMolluscs = cursor.getString(89)
                allVals.explicationTracesMolluscs = cursor.getString(90)
                allVals.wordListToColorRedSulfits = cursor.getString(91)
                allVals.wordListToColorOrangSulfits = cursor.getString(92)
                allVals.wordListToColorOrangeTracesSulfits = cursor.getString(93)
                allVals.explicationSulfits = cursor.getString(94)
                allVals.explicationDoubtfulSulfits = cursor.getString(95)
                allVals.explicationTracesSulfits = cursor.getString(96)
                // Corn is block k = 14, so it starts at 13 + 84 = 97 and ends at 102.
                allVals.wordListToColorRedCorn = cursor.getString(97)
                allVals.wordListToColorOrangCorn = cursor.getString(98)
                allVals.wordListToColorOrangeTracesCorn = cursor.getString(99)
                allVals.explicationCorn = cursor.getString(100)
                allVals.explicationDoubtfulCorn = cursor.getString(101)
                allVals.explicationTracesCorn = cursor.getString(102)
                // Buckwheat is the sixteenth block, k = 15, covering 103 to 108. Position 108 is
                // the last text column before the integer states begin.
                allVals.wordListToColorRedBuckwheat = cursor.getString(103)
                allVals.wordListToColorOrangBuckwheat = cursor.getString(104)
                allVals.wordListToColorOrangeTracesBuckwheat = cursor.getString(105)
                allVals.explicationBuckwheat = cursor.getString(106)
                allVals.explicationDoubtfulBuckwheat = cursor.getString(107)
                allVals.explicationTracesBuckwheat = cursor.getString(108)
                // The state columns are at 109 + k in the same allergen order. Gluten is at 109,
                // molluscs at 109 + 12 = 121, and buckwheat at 124. Position 124 is the last of
                // the 125 columns.
                allVals.glutenState = cursor.getInt(109)
                allVals.milkState = cursor.getInt(110)
                allVals.fishState = cursor.getInt(111)
                allVals.crustaceanState = cursor.getInt(112)
                allVals.nutsState = cursor.getInt(113)
                allVals.peanutsState = cursor.getInt(114)
                allVals.eggsState = cursor.getInt(115)
                allVals.soybeansState = cursor.getInt(116)
                allVals.celeryState = cursor.getInt(117)
                allVals.mustardState = cursor.getInt(118)
                allVals.sesameState = cursor.getInt(119)
                allVals.lupinState = cursor.getInt(120)
                // The property moluscsState is filled from position 121, the column named by
                // MOLLUSCS_STATE. On this path the spelling of the property and the column name
                // does not matter, because the read is by position.
                allVals.moluscsState = cursor.getInt(121)
                allVals.sulfitesState = cursor.getInt(122)
                allVals.cornState = cursor.getInt(123)
                allVals.buckwheatState = cursor.getInt(124)

                // Adding to list
                allElements.add(allVals)
            } while (cursor.moveToNext())
        }

        // return list
        cursor.close()
        // The cursor is closed once the rows are copied out. The returned list is plain memory:
        // editing or removing its elements does not touch the table, and changes must go through
        // addToHistorique or the delete methods.
        return allElements
    }

    /**
     * Copies every field of historiqueObj into a ContentValues keyed by column name and inserts
     * one row. NUM is the primary key, so inserting a number that already exists violates the
     * constraint. SQLiteDatabase.insert then returns -1 instead of throwing, and the existing row
     * stays as it was. The return value is not used here, so storing a newer scan of the same
     * product requires removing the old row first, for example with deleteProduct.
     */
    fun addToHistorique(historiqueObj: HistoriqueObj) {
        val db = this.writableDatabase
        val newAllergieItem = ContentValues()
        // On this path the constants tie each value to a column by name, so column position is
        // irrelevant, unlike in the readers. Several property names differ from their column
        // strings. For example, wordListToColorOrangGluten is stored in the column
        // "wordListToColorOrangeGluten" through WORD_LIST_TO_COLOR_ORANGE_GLUTEN.
        newAllergieItem.put(NUM,           historiqueObj.num)
        newAllergieItem.put(DATE,          historiqueObj.date)
        newAllergieItem.put(NAME,          historiqueObj.name)
        newAllergieItem.put(GENERICNAME,   historiqueObj.genericName)
        newAllergieItem.put(MARQUE,        historiqueObj.marque)
        newAllergieItem.put(LABELS,        historiqueObj.labels)
        newAllergieItem.put(IMAGE_PATH,    historiqueObj.imagePath)
        newAllergieItem.put(IMAGE_PATH_SMALL, historiqueObj.imagePathSmall)
        newAllergieItem.put(IMAGE_INGREDIENTS_PATH, historiqueObj.imageIngredientsPath)
        // The overload of ContentValues.put is chosen from the property's declared type. The
        // column was created as INTEGER, and getInt reads it back at position 9.
        newAllergieItem.put(IS_INGREDIENTS_LIST_COMPLETED, historiqueObj.isIngredientsListCompleted)
        newAllergieItem.put(INGREDIENTS, historiqueObj.ingredients)
        newAllergieItem.put(TRACES, historiqueObj.traces)
        newAllergieItem.put(CATEGORY, historiqueObj.category)
        // From here the six values of each allergen are written in the same group order as the
        // schema: red, orange and orange-traces word lists, then the three explanation texts. The
        // order of put calls itself does not affect the stored row.
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_GLUTEN, historiqueObj.wordListToColorRedGluten)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_GLUTEN, historiqueObj.wordListToColorOrangGluten)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_GLUTEN, historiqueObj.wordListToColorOrangeTracesGluten)
        newAllergieItem.put(EXPLICATION_GLUTEN, historiqueObj.explicationGluten)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_GLUTEN, historiqueObj.explicationDoubtfulGluten)
        newAllergieItem.put(EXPLICATION_TRACE_GLUTEN, historiqueObj.explicationTracesGluten)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_MILK, historiqueObj.wordListToColorRedMilk)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_MILK, historiqueObj.wordListToColorOrangMilk)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_MILK, historiqueObj.wordListToColorOrangeTracesMilk)
        newAllergieItem.put(EXPLICATION_MILK, historiqueObj.explicationMilk)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_MILK, historiqueObj.explicationDoubtfulMilk)
        newAllergieItem.put(EXPLICATION_TRACE_MILK, historiqueObj.explicationTracesMilk)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_FISH, historiqueObj.wordListToColorRedFish)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_FISH, historiqueObj.wordListToColorOrangFish)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_FISH, historiqueObj.wordListToColorOrangeTracesFish)
        newAllergieItem.put(EXPLICATION_FISH, historiqueObj.explicationFish)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_FISH, historiqueObj.explicationDoubtfulFish)
        newAllergieItem.put(EXPLICATION_TRACE_FISH, historiqueObj.explicationTracesFish)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_CRUSTACEAN, historiqueObj.wordListToColorRedCrustacean)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_CRUSTACEAN, historiqueObj.wordListToColorOrangCrustacean)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_CRUSTACEAN, historiqueObj.wordListToColorOrangeTracesCrustacean)
        newAllergieItem.put(EXPLICATION_CRUSTACEAN, historiqueObj.explicationCrustacean)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_CRUSTACEAN, historiqueObj.explicationDoubtfulCrustacean)
        newAllergieItem.put(EXPLICATION_TRACE_CRUSTACEAN, historiqueObj.explicationTracesCrustacean)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_NUTS, historiqueObj.wordListToColorRedNuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_NUTS, historiqueObj.wordListToColorOrangNuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_NUTS, historiqueObj.wordListToColorOrangeTracesNuts)
        newAllergieItem.put(EXPLICATION_NUTS, historiqueObj.explicationNuts)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_NUTS, historiqueObj.explicationDoubtfulNuts)
        newAllergieItem.put(EXPLICATION_TRACE_NUTS, historiqueObj.explicationTracesNuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_PEANUTS, historiqueObj.wordListToColorRedPeanuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_PEANUTS, historiqueObj.wordListToColorOrangPeanuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_PEANUTS, historiqueObj.wordListToColorOrangeTracesPeanuts)
        newAllergieItem.put(EXPLICATION_PEANUTS, historiqueObj.explicationPeanuts)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_PEANUTS, historiqueObj.explicationDoubtfulPeanuts)
        newAllergieItem.put(EXPLICATION_TRACE_PEANUTS, historiqueObj.explicationTracesPeanuts)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_EGGS, historiqueObj.wordListToColorRedEggs)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_EGGS, historiqueObj.wordListToColorOrangEggs)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_EGGS, historiqueObj.wordListToColorOrangeTracesEggs)
        newAllergieItem.put(EXPLICATION_EGGS, historiqueObj.explicationEggs)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_EGGS, historiqueObj.explicationDoubtfulEggs)
        newAllergieItem.put(EXPLICATION_TRACE_EGGS, historiqueObj.explicationTracesEggs)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_SOYBEANS, historiqueObj.wordListToColorRedSoybeans)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_SOYBEANS, historiqueObj.wordListToColorOrangSoybeans)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_SOYBEANS, historiqueObj.wordListToColorOrangeTracesSoybeans)
        newAllergieItem.put(EXPLICATION_SOYBEANS, historiqueObj.explicationSoybeans)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_SOYBEANS, historiqueObj.explicationDoubtfulSoybeans)
        newAllergieItem.put(EXPLICATION_TRACE_SOYBEANS, historiqueObj.explicationTracesSoybeans)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_CELERY, historiqueObj.wordListToColorRedCelery)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_CELERY, historiqueObj.wordListToColorOrangCelery)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_CELERY, historiqueObj.wordListToColorOrangeTracesCelery)
        newAllergieItem.put(EXPLICATION_CELERY, historiqueObj.explicationCelery)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_CELERY, historiqueObj.explicationDoubtfulCelery)
        newAllergieItem.put(EXPLICATION_TRACE_CELERY, historiqueObj.explicationTracesCelery)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_MUSTARD, historiqueObj.wordListToColorRedMustard)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_MUSTARD, historiqueObj.wordListToColorOrangMustard)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_MUSTARD, historiqueObj.wordListToColorOrangeTracesMustard)
        newAllergieItem.put(EXPLICATION_MUSTARD, historiqueObj.explicationMustard)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_MUSTARD, historiqueObj.explicationDoubtfulMustard)
        newAllergieItem.put(EXPLICATION_TRACE_MUSTARD, historiqueObj.explicationTracesMustard)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_SESAME, historiqueObj.wordListToColorRedSesame)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_SESAME, historiqueObj.wordListToColorOrangSesame)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_SESAME, historiqueObj.wordListToColorOrangeTracesSesame)
        newAllergieItem.put(EXPLICATION_SESAME, historiqueObj.explicationSesame)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_SESAME, historiqueObj.explicationDoubtfulSesame)
        newAllergieItem.put(EXPLICATION_TRACE_SESAME, historiqueObj.explicationTracesSesame)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_LUPIN, historiqueObj.wordListToColorRedLupin)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_LUPIN, historiqueObj.wordListToColorOrangLupin)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_LUPIN, historiqueObj.wordListToColorOrangeTracesLupin)
        newAllergieItem.put(EXPLICATION_LUPIN, historiqueObj.explicationLupin)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_LUPIN, historiqueObj.explicationDoubtfulLupin)
        newAllergieItem.put(EXPLICATION_TRACE_LUPIN, historiqueObj.explicationTracesLupin)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_MOLLUSCS, historiqueObj.wordListToColorRedMolluscs)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_MOLLUSCS, historiqueObj.wordListToColorOrangMolluscs)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_MOLLUSCS, historiqueObj.wordListToColorOrangeTracesMolluscs)
        newAllergieItem.put(EXPLICATION_MOLLUSCS, historiqueObj.explicationMolluscs)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_MOLLUSCS, historiqueObj.explicationDoubtfulMolluscs)
        newAllergieItem.put(EXPLICATION_TRACE_MOLLUSCS, historiqueObj.explicationTracesMolluscs)
        // The Sulfits-spelled properties go into the Sulfites-spelled columns through these
        // constants, so a name search for one spelling will not find the other.
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_SULFITES, historiqueObj.wordListToColorRedSulfits)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_SULFITES, historiqueObj.wordListToColorOrangSulfits)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_SULFITES, historiqueObj.wordListToColorOrangeTracesSulfits)
        newAllergieItem.put(EXPLICATION_SULFITES, historiqueObj.explicationSulfits)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_SULFITES, historiqueObj.explicationDoubtfulSulfits)
        newAllergieItem.put(EXPLICATION_TRACE_SULFITES, historiqueObj.explicationTracesSulfits)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_CORN, historiqueObj.wordListToColorRedCorn)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_CORN, historiqueObj.wordListToColorOrangCorn)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_CORN, historiqueObj.wordListToColorOrangeTracesCorn)
        newAllergieItem.put(EXPLICATION_CORN, historiqueObj.explicationCorn)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_CORN, historiqueObj.explicationDoubtfulCorn)
        newAllergieItem.put(EXPLICATION_TRACE_CORN, historiqueObj.explicationTracesCorn)
        newAllergieItem.put(WORD_LIST_TO_COLOR_RED_BUCKWHEAT, historiqueObj.wordListToColorRedBuckwheat)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_BUCKWHEAT, historiqueObj.wordListToColorOrangBuckwheat)
        newAllergieItem.put(WORD_LIST_TO_COLOR_ORANGE_TRACE_BUCKWHEAT, historiqueObj.wordListToColorOrangeTracesBuckwheat)
        newAllergieItem.put(EXPLICATION_BUCKWHEAT, historiqueObj.explicationBuckwheat)
        newAllergieItem.put(EXPLICATION_DOUBTFUL_BUCKWHEAT, historiqueObj.explicationDoubtfulBuckwheat)
        newAllergieItem.put(EXPLICATION_TRACE_BUCKWHEAT, historiqueObj.explicationTracesBuckwheat)
        // The sixteen integer states are written last. Their placement among the put calls does
        // not matter, but the readers expect them at positions 109 to 124 of the table.
        newAllergieItem.put(GLUTEN_STATE, historiqueObj.glutenState)
        newAllergieItem.put(MILK_STATE, historiqueObj.milkState)
        newAllergieItem.put(FISH_STATE, historiqueObj.fishState)
        newAllergieItem.put(CRUSTACEAN_STATE, historiqueObj.crustaceanState)
        newAllergieItem.put(NUTS_STATE, historiqueObj.nutsState)
        newAllergieItem.put(PEANUTS_STATE, historiqueObj.peanutsState)
        newAllergieItem.put(EGGS_STATE, historiqueObj.eggsState)
        newAllergieItem.put(SOYBEANS_STATE, historiqueObj.soybeansState)
        newAllergieItem.put(CELERY_STATE, historiqueObj.celeryState)
        newAllergieItem.put(MUSTARD_STATE, historiqueObj.mustardState)
        newAllergieItem.put(SESAME_STATE, historiqueObj.sesameState)
        newAllergieItem.put(LUPIN_STATE, historiqueObj.lupinState)
        // The property moluscsState is written to MOLLUSCS_STATE, whose column name is
        // "moluscsState". Renaming the string would have to be matched by a schema change, because
        // existing tables keep the old name.
        newAllergieItem.put(MOLLUSCS_STATE, historiqueObj.moluscsState)
        newAllergieItem.put(SULFITES_STATE, historiqueObj.sulfitesState)
        newAllergieItem.put(CORN_STATE, historiqueObj.cornState)
        newAllergieItem.put(BUCKWHEAT_STATE, historiqueObj.buckwheatState)

        // Inserting Row
        db.insert(HISTORIQUE_TABLE, null, newAllergieItem)
        Log.i("addToHistorique: ", " $NAME : $NAME")
    }

    /**
     * Matches on the NAME column, which is neither unique nor the key. If several products share a
     * name, the first row SQLite returns is used, and without ORDER BY that choice is not defined.
     * The caller must know a matching row exists, because the reads below run whether or not the
     * query found anything.
     */
    fun getHistoriqueItemNamed(nom: String): HistoriqueObj {
        val selectQuery = "SELECT * FROM $HISTORIQUE_TABLE WHERE $NAME = ?"
        val db = this.readableDatabase
        val cursor: Cursor = db.rawQuery(selectQuery, arrayOf(nom))

        val allVals = HistoriqueObj()
        // The boolean returned by moveToFirst is not consulted. With no matching row the cursor
        // sits before the first row, and reading column 0 throws a CursorIndexOutOfBoundsException
        // instead of returning an empty object.
        cursor.moveToFirst()
        // This uses the same position layout as getAllMyHistorique, with product fields at 0 to
        // 12, allergen blocks from 13 and states from 109. A change to the column order has to be
        // repeated in all three readers.
        allVals.num = cursor.getString(0)
        allVals.date = cursor.getString(1)
        allVals.name = cursor.getString(2)
        allVals.genericName = cursor.getString(3)
        allVals.marque = cursor.getString(4)
        allVals.labels = cursor.getString(5)
        allVals.imagePath = cursor.getString(6)
        allVals.imagePathSmall = cursor.getString(7)
        allVals.imageIngredientsPath = cursor.getString(8)
        allVals.isIngredientsListCompleted = cursor.getInt(9)
        allVals.ingredients = cursor.getString(10)
        allVals.traces = cursor.getString(11)
        allVals.category = cursor.getString(12)
        allVals.wordListToColorRedGluten = cursor.getString(13)
        allVals.wordListToColorOrangGluten = cursor.getString(14)
        allVals.wordListToColorOrangeTracesGluten = cursor.getString(15)
        allVals.explicationGluten = cursor.getString(16)
        allVals.explicationDoubtfulGluten = cursor.getString(17)
        allVals.explicationTracesGluten = cursor.getString(18)
        allVals.wordListToColorRedMilk = cursor.getString(19)
        allVals.wordListToColorOrangMilk = cursor.getString(20)
        allVals.wordListToColorOrangeTracesMilk = cursor.getString(21)
        allVals.explicationMilk = cursor.getString(22)
        allVals.explicationDoubtfulMilk = cursor.getString(23)
        allVals.explicationTracesMilk = cursor.getString(24)
        allVals.wordListToColorRedFish = cursor.getString(25)
        allVals.wordListToColorOrangFish = cursor.getString(26)
        allVals.wordListToColorOrangeTracesFish = cursor.getString(27)
        allVals.explicationFish = cursor.getString(28)
        allVals.explicationDoubtfulFish = cursor.getString(29)
        allVals.explicationTracesFish = cursor.getString(30)
        allVals.wordListToColorRedCrustacean = cursor.getString(31)
        allVals.wordListToColorOrangCrustacean = cursor.getString(32)
        allVals.wordListToColorOrangeTracesCrustacean = cursor.getString(33)
        allVals.explicationCrustacean = cursor.getString(34)
        allVals.explicationDoubtfulCrustacean = cursor.getString(35)
        allVals.explicationTracesCrustacean = cursor.getString(36)
        allVals.wordListToColorRedNuts = cursor.getString(37)
        allVals.wordListToColorOrangNuts = cursor.getString(38)
        allVals.wordListToColorOrangeTracesNuts = cursor.getString(39)
        allVals.explicationNuts = cursor.getString(40)
        allVals.explicationDoubtfulNuts = cursor.getString(41)
        allVals.explicationTracesNuts = cursor.getString(42)
        allVals.wordListToColorRedPeanuts = cursor.getString(43)
        allVals.wordListToColorOrangPeanuts = cursor.getString(44)
        allVals.wordListToColorOrangeTracesPeanuts = cursor.getString(45)
        allVals.explicationPeanuts = cursor.getString(46)
        allVals.explicationDoubtfulPeanuts = cursor.getString(47)
        allVals.explicationTracesPeanuts = cursor.getString(48)
        allVals.wordListToColorRedEggs = cursor.getString(49)
        allVals.wordListToColorOrangEggs = cursor.getString(50)
        allVals.wordListToColorOrangeTracesEggs = cursor.getString(51)
        allVals.explicationEggs = cursor.getString(52)
        allVals.explicationDoubtfulEggs = cursor.getString(53)
        allVals.explicationTracesEggs = cursor.getString(54)
        allVals.wordListToColorRedSoybeans = cursor.getString(55)
        allVals.wordListToColorOrangSoybeans = cursor.getString(56)
        allVals.wordListToColorOrangeTracesSoybeans = cursor.getString(57)
        allVals.explicationSoybeans = cursor.getString(58)
        allVals.explicationDoubtfulSoybeans = cursor.getString(59)
        allVals.explicationTracesSoybeans = cursor.getString(60)
        allVals.wordListToColorRedCelery = cursor.getString(61)
        allVals.wordListToColorOrangCelery = cursor.getString(62)
        allVals.wordListToColorOrangeTracesCelery = cursor.getString(63)
        allVals.explicationCelery = cursor.getString(64)
        allVals.explicationDoubtfulCelery = cursor.getString(65)
        allVals.explicationTracesCelery = cursor.getString(66)
        allVals.wordListToColorRedMustard = cursor.getString(67)
        allVals.wordListToColorOrangMustard = cursor.getString(68)
        allVals.wordListToColorOrangeTracesMustard = cursor.getString(69)
        allVals.explicationMustard = cursor.getString(70)
        allVals.explicationDoubtfulMustard = cursor.getString(71)
        allVals.explicationTracesMustard = cursor.getString(72)
        allVals.wordListToColorRedSesame = cursor.getString(73)
        allVals.wordListToColorOrangSesame = cursor.getString(74)
        allVals.wordListToColorOrangeTracesSesame = cursor.getString(75)
        allVals.explicationSesame = cursor.getString(76)
        allVals.explicationDoubtfulSesame = cursor.getString(77)
        allVals.explicationTracesSesame = cursor.getString(78)
        allVals.wordListToColorRedLupin = cursor.getString(79)
        allVals.wordListToColorOrangLupin = cursor.getString(80)
        allVals.wordListToColorOrangeTracesLupin = cursor.getString(81)
        allVals.explicationLupin = cursor.getString(82)
        allVals.explicationDoubtfulLupin = cursor.getString(83)
        allVals.explicationTracesLupin = cursor.getString(84)
        allVals.wordListToColorRedMolluscs = cursor.getString(85)
        allVals.wordListToColorOrangMolluscs = cursor.getString(86)
        allVals.wordListToColorOrangeTracesMolluscs = cursor.getString(87)
        allVals.explicationMolluscs = cursor.getString(88)
        allVals.explicationDoubtfulMolluscs = cursor.getString(89)
        allVals.explicationTracesMolluscs = cursor.getString(90)
        allVals.wordListToColorRedSulfits = cursor.getString(91)
        allVals.wordListToColorOrangSulfits = cursor.getString(92)
        allVals.wordListToColorOrangeTracesSulfits = cursor.getString(93)
        allVals.explicationSulfits = cursor.getString(94)
        allVals.explicationDoubtfulSulfits = cursor.getString(95)
        allVals.explicationTracesSulfits = cursor.getString(96)
        allVals.wordListToColorRedCorn = cursor.getString(97)
        allVals.wordListToColorOrangCorn = cursor.getString(98)
        allVals.wordListToColorOrangeTracesCorn = cursor.getString(99)
        allVals.explicationCorn = cursor.getString(100)
        allVals.explicationDoubtfulCorn = cursor.getString(101)
        allVals.explicationTracesCorn = cursor.getString(102)
        allVals.wordListToColorRedBuckwheat = cursor.getString(103)
        allVals.wordListToColorOrangBuckwheat = cursor.getString(104)
        allVals.wordListToColorOrangeTracesBuckwheat = cursor.getString(105)
        allVals.explicationBuckwheat = cursor.getString(106)
        allVals.explicationDoubtfulBuckwheat = cursor.getString(107)
        allVals.explicationTracesBuckwheat = cursor.getString(108)
        allVals.glutenState = cursor.getInt(109)
        allVals.milkState = cursor.getInt(110)
        allVals.fishState = cursor.getInt(111)
        allVals.crustaceanState = cursor.getInt(112)
        allVals.nutsState = cursor.getInt(113)
        allVals.peanutsState = cursor.getInt(114)
        allVals.eggsState = cursor.getInt(115)
        allVals.soybeansState = cursor.getInt(116)
        allVals.celeryState = cursor.getInt(117)
        allVals.mustardState = cursor.getInt(118)
        allVals.sesameState = cursor.getInt(119)
        allVals.lupinState = cursor.getInt(120)
        allVals.moluscsState = cursor.getInt(121)
        allVals.sulfitesState = cursor.getInt(122)
        allVals.cornState = cursor.getInt(123)
        allVals.buckwheatState = cursor.getInt(124)

        // The cursor is closed only after all 125 values have been copied into allVals. The
        // returned object does not depend on the cursor any further.
        cursor.close()
        return allVals
    }

    /**
     * Looks a row up by its primary key, so at most one row can match. As with the name lookup, a
     * number that is not stored leaves the cursor empty and the first getString throws. Calling
     * hasItem first with the same number avoids that.
     */
    fun getHistoriqueItemWithNumber(numero: String): HistoriqueObj {
        val selectQuery = "SELECT * FROM $HISTORIQUE_TABLE WHERE $NUM = ?"
        val db = this.readableDatabase
        val cursor: Cursor = db.rawQuery(selectQuery, arrayOf(numero))

        val allVals = HistoriqueObj()
        // Only the first row is read. With NUM as the primary key, that row is the only possible
        // match.
        cursor.moveToFirst()
        // These reads repeat the ordinal mapping exactly. For example, the egg block is k = 6,
        // which starts at 13 + 36 = 49, and the egg state is at 109 + 6 = 115.
        allVals.num = cursor.getString(0)
        allVals.date = cursor.getString(1)
        allVals.name = cursor.getString(2)
        allVals.genericName = cursor.getString(3)
        allVals.marque = cursor.getString(4)
        allVals.labels = cursor.getString(5)
        allVals.imagePath = cursor.getString(6)
        allVals.imagePathSmall = cursor.getString(7)
        allVals.imageIngredientsPath = cursor.getString(8)
        allVals.isIngredientsListCompleted = cursor.getInt(9)
        allVals.ingredients = cursor.getString(10)
        allVals.traces = cursor.getString(11)
        allVals.category = cursor.getString(12)
        allVals.wordListToColorRedGluten = cursor.getString(13)
        allVals.wordListToColorOrangGluten = cursor.getString(14)
        allVals.wordListToColorOrangeTracesGluten = cursor.getString(15)
        allVals.explicationGluten = cursor.getString(16)
        allVals.explicationDoubtfulGluten = cursor.getString(17)
        allVals.explicationTracesGluten = cursor.getString(18)
        allVals.wordListToColorRedMilk = cursor.getString(19)
        allVals.wordListToColorOrangMilk = cursor.getString(20)
        allVals.wordListToColorOrangeTracesMilk = cursor.getString(21)
        allVals.explicationMilk = cursor.getString(22)
        allVals.explicationDoubtfulMilk = cursor.getString(23)
        allVals.explicationTracesMilk = cursor.getString(24)
        allVals.wordListToColorRedFish = cursor.getString(25)
        allVals.wordListToColorOrangFish = cursor.getString(26)
        allVals.wordListToColorOrangeTracesFish = cursor.getString(27)
        allVals.explicationFish = cursor.getString(28)
        allVals.explicationDoubtfulFish = cursor.getString(29)
        allVals.explicationTracesFish = cursor.getString(30)
        allVals.wordListToColorRedCrustacean = cursor.getString(31)
        allVals.wordListToColorOrangCrustacean = cursor.getString(32)
        allVals.wordListToColorOrangeTracesCrustacean = cursor.getString(33)
        allVals.explicationCrustacean = cursor.getString(34)
        allVals.explicationDoubtfulCrustacean = cursor.getString(35)
        allVals.explicationTracesCrustacean = cursor.getString(36)
        allVals.wordListToColorRedNuts = cursor.getString(37)
        allVals.wordListToColorOrangNuts = cursor.getString(38)
        allVals.wordListToColorOrangeTracesNuts = cursor.getString(39)
        allVals.explicationNuts = cursor.getString(40)
        allVals.explicationDoubtfulNuts = cursor.getString(41)
        allVals.explicationTracesNuts = cursor.getString(42)
        allVals.wordListToColorRedPeanuts = cursor.getString(43)
        allVals.wordListToColorOrangPeanuts = cursor.getString(44)
        allVals.wordListToColorOrangeTracesPeanuts = cursor.getString(45)
        allVals.explicationPeanuts = cursor.getString(46)
        allVals.explicationDoubtfulPeanuts = cursor.getString(47)
        allVals.explicationTracesPeanuts = cursor.getString(48)
        allVals.wordListToColorRedEggs = cursor.getString(49)
        allVals.wordListToColorOrangEggs = cursor.getString(50)
        allVals.wordListToColorOrangeTracesEggs = cursor.getString(51)
        allVals.explicationEggs = cursor.getString(52)
        allVals.explicationDoubtfulEggs = cursor.getString(53)
        allVals.explicationTracesEggs = cursor.getString(54)
        allVals.wordListToColorRedSoybeans = cursor.getString(55)
        allVals.wordListToColorOrangSoybeans = cursor.getString(56)
        allVals.wordListToColorOrangeTracesSoybeans = cursor.getString(57)
        allVals.explicationSoybeans = cursor.getString(58)
        allVals.explicationDoubtfulSoybeans = cursor.getString(59)
        allVals.explicationTracesSoybeans = cursor.getString(60)
        allVals.wordListToColorRedCelery = cursor.getString(61)
        allVals.wordListToColorOrangCelery = cursor.getString(62)
        allVals.wordListToColorOrangeTracesCelery = cursor.getString(63)
        allVals.explicationCelery = cursor.getString(64)
        allVals.explicationDoubtfulCelery = cursor.getString(65)
        allVals.explicationTracesCelery = cursor.getString(66)
        allVals.wordListToColorRedMustard = cursor.getString(67)
        allVals.wordListToColorOrangMustard = cursor.getString(68)
        allVals.wordListToColorOrangeTracesMustard = cursor.getString(69)
        allVals.explicationMustard = cursor.getString(70)
        allVals.explicationDoubtfulMustard = cursor.getString(71)
        allVals.explicationTracesMustard = cursor.getString(72)
        allVals.wordListToColorRedSesame = cursor.getString(73)
        allVals.wordListToColorOrangSesame = cursor.getString(74)
        allVals.wordListToColorOrangeTracesSesame = cursor.getString(75)
        allVals.explicationSesame = cursor.getString(76)
        allVals.explicationDoubtfulSesame = cursor.getString(77)
        allVals.explicationTracesSesame = cursor.getString(78)
        allVals.wordListToColorRedLupin = cursor.getString(79)
        allVals.wordListToColorOrangLupin = cursor.getString(80)
        allVals.wordListToColorOrangeTracesLupin = cursor.getString(81)
        allVals.explicationLupin = cursor.getString(82)
        allVals.explicationDoubtfulLupin = cursor.getString(83)
        allVals.explicationTracesLupin = cursor.getString(84)
        allVals.wordListToColorRedMolluscs = cursor.getString(85)
        allVals.wordListToColorOrangMolluscs = cursor.getString(86)
        allVals.wordListToColorOrangeTracesMolluscs = cursor.getString(87)
        allVals.explicationMolluscs = cursor.getString(88)
        allVals.explicationDoubtfulMolluscs = cursor.getString(89)
        allVals.explicationTracesMolluscs = cursor.getString(90)
        allVals.wordListToColorRedSulfits = cursor.getString(91)
        allVals.wordListToColorOrangSulfits = cursor.getString(92)
        allVals.wordListToColorOrangeTracesSulfits = cursor.getString(93)
        allVals.explicationSulfits = cursor.getString(94)
        allVals.explicationDoubtfulSulfits = cursor.getString(95)
        allVals.explicationTracesSulfits = cursor.getString(96)
        allVals.wordListToColorRedCorn = cursor.getString(97)
        allVals.wordListToColorOrangCorn = cursor.getString(98)
        allVals.wordListToColorOrangeTracesCorn = cursor.getString(99)
        allVals.explicationCorn = cursor.getString(100)
        allVals.explicationDoubtfulCorn = cursor.getString(101)
        allVals.explicationTracesCorn = cursor.getString(102)
        allVals.wordListToColorRedBuckwheat = cursor.getString(103)
        allVals.wordListToColorOrangBuckwheat = cursor.getString(104)
        allVals.wordListToColorOrangeTracesBuckwheat = cursor.getString(105)
        allVals.explicationBuckwheat = cursor.getString(106)
        allVals.explicationDoubtfulBuckwheat = cursor.getString(107)
        allVals.explicationTracesBuckwheat = cursor.getString(108)
        allVals.glutenState = cursor.getInt(109)
        allVals.milkState = cursor.getInt(110)
        allVals.fishState = cursor.getInt(111)
        allVals.crustaceanState = cursor.getInt(112)
        allVals.nutsState = cursor.getInt(113)
        allVals.peanutsState = cursor.getInt(114)
        allVals.eggsState = cursor.getInt(115)
        allVals.soybeansState = cursor.getInt(116)
        allVals.celeryState = cursor.getInt(117)
        allVals.mustardState = cursor.getInt(118)
        allVals.sesameState = cursor.getInt(119)
        allVals.lupinState = cursor.getInt(120)
        allVals.moluscsState = cursor.getInt(121)
        allVals.sulfitesState = cursor.getInt(122)
        allVals.cornState = cursor.getInt(123)
        allVals.buckwheatState = cursor.getInt(124)

        // The cursor is released before returning, so this method keeps no open cursor against the
        // database.
        cursor.close()
        return allVals
    }

    /**
     * Recomputed on every read rather than cached, so it reflects inserts and deletes made since
     * the last access. An empty table, including one just emptied by clearDatabase, gives 0.
     */
    val historiqueCount: Int
        get() {
            val countQuery = "SELECT  * FROM $HISTORIQUE_TABLE"
            val db = this.readableDatabase
            // Selects every column of every row only to count them. The null argument means the
            // query has no placeholders to bind.
            val cursor: Cursor = db.rawQuery(countQuery, null)
            // Cursor.count returns the number of rows in the result, obtained by walking the query
            // result. Because the table is keyed by NUM, this equals the number of distinct stored
            // product numbers.
            val cnt: Int = cursor.count
            cursor.close()
            return cnt
        }

    /**
     * Holds the database identity, the table name, every column name and the two schema
     * statements. The create statement is assembled from the same constants that addToHistorique
     * writes with, so column names agree between the schema and inserts.
     */
    companion object {
        // Global Database Variables
        private const val VERSION_BDD = 3
        /**
         * SQLiteOpenHelper stores this file under the app's own database directory. Changing the
         * name would start a new, empty history file and leave the old one on the device
         * untouched.
         */
        private const val DATABASE_NAME = "historique.db"

        // History table
        private const val HISTORIQUE_TABLE = "historique_table"

        // Table Columns name
        private const val NUM                                    = "num"
        /**
         * The declaration order of these constants does not affect anything. Only their order
         * inside HISTORIQUE_TABLE_CREATE fixes the positions that the readers use.
         */
        private const val DATE                                   = "date"
        private const val NAME                                   = "name"
        private const val GENERICNAME                            = "genericName"
        private const val MARQUE                                 = "marque"
        private const val LABELS                                 = "labels"
        private const val IMAGE_PATH                             = "imagePath"
        private const val IMAGE_PATH_SMALL                       = "imagePathSmall"
        private const val IMAGE_INGREDIENTS_PATH                 = "imageIngredientsPath"
        /**
         * This column is created as INTEGER, unlike the neighbouring text columns.
         */
        private const val IS_INGREDIENTS_LIST_COMPLETED          = "isIngredientsListCompleted"
        private const val INGREDIENTS                            = "ingredients"
        private const val TRACES                                 = "traces"
        private const val CATEGORY                               = "category"
        private const val WORD_LIST_TO_COLOR_RED_GLUTEN          = "wordListToColorRedGluten"
        /**
         * The value spells Orange in full, while the matching HistoriqueObj property is spelled
         * Orang. Editing any column string changes only newly created tables. On an existing
         * install, inserts using the new name would fail, and insert would return -1, until
         * VERSION_BDD is raised so onUpgrade rebuilds the table.
         */
        private const val WORD_LIST_TO_COLOR_ORANGE_GLUTEN       = "wordListToColorOrangeGluten"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_GLUTEN = "wordListToColorOrangeTracesGluten"
        private const val EXPLICATION_GLUTEN                     = "explicationGluten"
        private const val EXPLICATION_DOUBTFUL_GLUTEN            = "explicationDoubtfulGluten"
        private const val EXPLICATION_TRACE_GLUTEN               = "explicationTracesGluten"
        private const val WORD_LIST_TO_COLOR_RED_MILK            = "wordListToColorRedMilk"
        private const val WORD_LIST_TO_COLOR_ORANGE_MILK         = "wordListToColorOrangeMilk"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_MILK   = "wordListToColorOrangeTracesMilk"
        private const val EXPLICATION_MILK                       = "explicationMilk"
        private const val EXPLICATION_DOUBTFUL_MILK              = "explicationDoubtfulMilk"
        private const val EXPLICATION_TRACE_MILK                 = "explicationTracesMilk"
        private const val WORD_LIST_TO_COLOR_RED_FISH            = "wordListToColorRedFish"
        private const val WORD_LIST_TO_COLOR_ORANGE_FISH         = "wordListToColorOrangeFish"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_FISH   = "wordListToColorOrangeTracesFish"
        private const val EXPLICATION_FISH                       = "explicationFish"
        private const val EXPLICATION_DOUBTFUL_FISH              = "explicationDoubtfulFish"
        private const val EXPLICATION_TRACE_FISH                 = "explicationTracesFish"
        private const val WORD_LIST_TO_COLOR_RED_CRUSTACEAN      = "wordListToColorRedCrustacean"
        private const val WORD_LIST_TO_COLOR_ORANGE_CRUSTACEAN   = "wordListToColorOrangeCrustacean"
        /**
         * Each allergen contributes these same six columns with a name suffix. The group order
         * inside the create statement is what places crustacean at positions 31 to 36.
         */
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_CRUSTACEAN   = "wordListToColorOrangeTracesCrustacean"
        private const val EXPLICATION_CRUSTACEAN                       = "explicationCrustacean"
        private const val EXPLICATION_DOUBTFUL_CRUSTACEAN              = "explicationDoubtfulCrustacean"
        private const val EXPLICATION_TRACE_CRUSTACEAN                 = "explicationTracesCrustacean"
        private const val WORD_LIST_TO_COLOR_RED_NUTS                  = "wordListToColorRedNuts"
        private const val WORD_LIST_TO_COLOR_ORANGE_NUTS               = "wordListToColorOrangeNuts"
        /**
         * The padding around these assignments varies between groups. Only the string values end
         * up in the schema.
         */
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_NUTS                 = "wordListToColorOrangeTracesNuts"
        private const val EXPLICATION_NUTS                       = "explicationNuts"
        private const val EXPLICATION_DOUBTFUL_NUTS              = "explicationDoubtfulNuts"
        private const val EXPLICATION_TRACE_NUTS                 = "explicationTracesNuts"
        private const val WORD_LIST_TO_COLOR_RED_PEANUTS            = "wordListToColorRedPeanuts"
        private const val WORD_LIST_TO_COLOR_ORANGE_PEANUTS         = "wordListToColorOrangePeanuts"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_PEANUTS   = "wordListToColorOrangeTracesPeanuts"
        private const val EXPLICATION_PEANUTS                       = "explicationPeanuts"
        private const val EXPLICATION_DOUBTFUL_PEANUTS              = "explicationDoubtfulPeanuts"
        private const val EXPLICATION_TRACE_PEANUTS                 = "explicationTracesPeanuts"
        private const val WORD_LIST_TO_COLOR_RED_EGGS            = "wordListToColorRedEggs"
        private const val WORD_LIST_TO_COLOR_ORANGE_EGGS         = "wordListToColorOrangeEggs"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_EGGS   = "wordListToColorOrangeTracesEggs"
        private const val EXPLICATION_EGGS                       = "explicationEggs"
        private const val EXPLICATION_DOUBTFUL_EGGS              = "explicationDoubtfulEggs"
        private const val EXPLICATION_TRACE_EGGS                 = "explicationTracesEggs"
        private const val WORD_LIST_TO_COLOR_RED_SOYBEANS            = "wordListToColorRedSoybeans"
        private const val WORD_LIST_TO_COLOR_ORANGE_SOYBEANS         = "wordListToColorOrangeSoybeans"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_SOYBEANS   = "wordListToColorOrangeTracesSoybeans"
        private const val EXPLICATION_SOYBEANS                       = "explicationSoybeans"
        private const val EXPLICATION_DOUBTFUL_SOYBEANS              = "explicationDoubtfulSoybeans"
        private const val EXPLICATION_TRACE_SOYBEANS                 = "explicationTracesSoybeans"
        private const val WORD_LIST_TO_COLOR_RED_CELERY            = "wordListToColorRedCelery"
        private const val WORD_LIST_TO_COLOR_ORANGE_CELERY         = "wordListToColorOrangeCelery"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_CELERY   = "wordListToColorOrangeTracesCelery"
        private const val EXPLICATION_CELERY                       = "explicationCelery"
        private const val EXPLICATION_DOUBTFUL_CELERY              = "explicationDoubtfulCelery"
        private const val EXPLICATION_TRACE_CELERY                 = "explicationTracesCelery"
        private const val WORD_LIST_TO_COLOR_RED_MUSTARD            = "wordListToColorRedMustard"
        private const val WORD_LIST_TO_COLOR_ORANGE_MUSTARD         = "wordListToColorOrangeMustard"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_MUSTARD   = "wordListToColorOrangeTracesMustard"
        private const val EXPLICATION_MUSTARD                       = "explicationMustard"
        private const val EXPLICATION_DOUBTFUL_MUSTARD              = "explicationDoubtfulMustard"
        private const val EXPLICATION_TRACE_MUSTARD                 = "explicationTracesMustard"
        private const val WORD_LIST_TO_COLOR_RED_SESAME            = "wordListToColorRedSesame"
        private const val WORD_LIST_TO_COLOR_ORANGE_SESAME         = "wordListToColorOrangeSesame"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_SESAME   = "wordListToColorOrangeTracesSesame"
        private const val EXPLICATION_SESAME                       = "explicationSesame"
        private const val EXPLICATION_DOUBTFUL_SESAME              = "explicationDoubtfulSesame"
        private const val EXPLICATION_TRACE_SESAME                 = "explicationTracesSesame"
        private const val WORD_LIST_TO_COLOR_RED_LUPIN            = "wordListToColorRedLupin"
        private const val WORD_LIST_TO_COLOR_ORANGE_LUPIN         = "wordListToColorOrangeLupin"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_LUPIN   = "wordListToColorOrangeTracesLupin"
        private const val EXPLICATION_LUPIN                       = "explicationLupin"
        private const val EXPLICATION_DOUBTFUL_LUPIN              = "explicationDoubtfulLupin"
        private const val EXPLICATION_TRACE_LUPIN                 = "explicationTracesLupin"
        private const val WORD_LIST_TO_COLOR_RED_MOLLUSCS            = "wordListToColorRedMolluscs"
        private const val WORD_LIST_TO_COLOR_ORANGE_MOLLUSCS         = "wordListToColorOrangeMolluscs"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_MOLLUSCS   = "wordListToColorOrangeTracesMolluscs"
        private const val EXPLICATION_MOLLUSCS                       = "explicationMolluscs"
        private const val EXPLICATION_DOUBTFUL_MOLLUSCS              = "explicationDoubtfulMolluscs"
        private const val EXPLICATION_TRACE_MOLLUSCS                 = "explicationTracesMolluscs"
        /**
         * The column strings spell Sulfites, while the properties that feed them spell Sulfits.
         * Only these constants connect the two.
         */
        private const val WORD_LIST_TO_COLOR_RED_SULFITES            = "wordListToColorRedSulfites"
        private const val WORD_LIST_TO_COLOR_ORANGE_SULFITES         = "wordListToColorOrangeSulfites"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_SULFITES   = "wordListToColorOrangeTracesSulfites"
        private const val EXPLICATION_SULFITES                       = "explicationSulfites"
        private const val EXPLICATION_DOUBTFUL_SULFITES              = "explicationDoubtfulSulfites"
        private const val EXPLICATION_TRACE_SULFITES                 = "explicationTracesSulfites"
        private const val WORD_LIST_TO_COLOR_RED_CORN               = "wordListToColorRedCorn"
        private const val WORD_LIST_TO_COLOR_ORANGE_CORN            = "wordListToColorOrangeCorn"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_CORN      = "wordListToColorOrangeTracesCorn"
        private const val EXPLICATION_CORN                          = "explicationCorn"
        private const val EXPLICATION_DOUBTFUL_CORN                 = "explicationDoubtfulCorn"
        private const val EXPLICATION_TRACE_CORN                    = "explicationTracesCorn"
        private const val WORD_LIST_TO_COLOR_RED_BUCKWHEAT            = "wordListToColorRedBuckwheat"
        private const val WORD_LIST_TO_COLOR_ORANGE_BUCKWHEAT         = "wordListToColorOrangeBuckwheat"
        private const val WORD_LIST_TO_COLOR_ORANGE_TRACE_BUCKWHEAT  = "wordListToColorOrangeTracesBuckwheat"
        private const val EXPLICATION_BUCKWHEAT                       = "explicationBuckwheat"
        private const val EXPLICATION_DOUBTFUL_BUCKWHEAT              = "explicationDoubtfulBuckwheat"
        private const val EXPLICATION_TRACE_BUCKWHEAT                 = "explicationTracesBuckwheat"
        /**
         * These sixteen INTEGER columns come after all the allergen text blocks in the create
         * statement, in the same allergen order as the blocks. Gluten is at position 109.
         */
        private const val GLUTEN_STATE  = "glutenState"
        private const val MILK_STATE    = "milkState"
        private const val FISH_STATE    = "fishState"
        private const val CRUSTACEAN_STATE    = "crustaceanState"
        private const val NUTS_STATE    = "nutsState"
        private const val PEANUTS_STATE = "peanutsState"
        private const val EGGS_STATE    = "eggsState"
        private const val SOYBEANS_STATE     = "soybeansState"
        private const val CELERY_STATE   = "celeryState"
        private const val MUSTARD_STATE    = "mustardState"
        private const val SESAME_STATE    = "sesameState"
        private const val LUPIN_STATE    = "lupinState"
        /**
         * The constant is spelled MOLLUSCS, but its value is "moluscsState", and that value is the
         * actual column name in the database.
         */
        private const val MOLLUSCS_STATE    = "moluscsState"
        private const val SULFITES_STATE     = "sulfitesState"
        private const val CORN_STATE   = "cornState"
        /**
         * This is the last column, at position 124. A new column would have to be appended after
         * it in the create statement, read at position 125 in all three readers, added to
         * addToHistorique, and accompanied by a raised VERSION_BDD so existing installs rebuild
         * the table.
         */
        private const val BUCKWHEAT_STATE   = "buckwheatState"

        // Creation statement of the history table
        private const val HISTORIQUE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS $HISTORIQUE_TABLE (" +
                "$NUM TEXT PRIMARY KEY, " +
                "$DATE TEXT, " +
                "$NAME TEXT, " +
                "$GENERICNAME TEXT, " +
                "$MARQUE TEXT, " +
                "$LABELS TEXT, " +
                "$IMAGE_PATH TEXT, " +
                "$IMAGE_PATH_SMALL TEXT, " +
                "$IMAGE_INGREDIENTS_PATH TEXT, " +
                "$IS_INGREDIENTS_LIST_COMPLETED INTEGER, " +
                "$INGREDIENTS TEXT, " +
                "$TRACES TEXT, " +
                "$CATEGORY TEXT, " +
                "$WORD_LIST_TO_COLOR_RED_GLUTEN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_GLUTEN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_GLUTEN TEXT, " +
                "$EXPLICATION_GLUTEN TEXT, " +
                "$EXPLICATION_DOUBTFUL_GLUTEN TEXT, "+
                "$EXPLICATION_TRACE_GLUTEN TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_MILK TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_MILK TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_MILK TEXT, " +
                "$EXPLICATION_MILK TEXT, " +
                "$EXPLICATION_DOUBTFUL_MILK TEXT, "+
                "$EXPLICATION_TRACE_MILK TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_FISH TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_FISH TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_FISH TEXT, " +
                "$EXPLICATION_FISH TEXT, " +
                "$EXPLICATION_DOUBTFUL_FISH TEXT, "+
                "$EXPLICATION_TRACE_FISH TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_CRUSTACEAN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_CRUSTACEAN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_CRUSTACEAN TEXT, " +
                "$EXPLICATION_CRUSTACEAN TEXT, " +
                "$EXPLICATION_DOUBTFUL_CRUSTACEAN TEXT, "+
                "$EXPLICATION_TRACE_CRUSTACEAN TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_NUTS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_NUTS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_NUTS TEXT, " +
                "$EXPLICATION_NUTS TEXT, " +
                "$EXPLICATION_DOUBTFUL_NUTS TEXT, "+
                "$EXPLICATION_TRACE_NUTS TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_PEANUTS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_PEANUTS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_PEANUTS TEXT, " +
                "$EXPLICATION_PEANUTS TEXT, " +
                "$EXPLICATION_DOUBTFUL_PEANUTS TEXT, "+
                "$EXPLICATION_TRACE_PEANUTS TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_EGGS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_EGGS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_EGGS TEXT, " +
                "$EXPLICATION_EGGS TEXT, " +
                "$EXPLICATION_DOUBTFUL_EGGS TEXT, "+
                "$EXPLICATION_TRACE_EGGS TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_SOYBEANS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_SOYBEANS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_SOYBEANS TEXT, " +
                "$EXPLICATION_SOYBEANS TEXT, " +
                "$EXPLICATION_DOUBTFUL_SOYBEANS TEXT, "+
                "$EXPLICATION_TRACE_SOYBEANS TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_CELERY TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_CELERY TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_CELERY TEXT, " +
                "$EXPLICATION_CELERY TEXT, " +
                "$EXPLICATION_DOUBTFUL_CELERY TEXT, "+
                "$EXPLICATION_TRACE_CELERY TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_MUSTARD TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_MUSTARD TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_MUSTARD TEXT, " +
                "$EXPLICATION_MUSTARD TEXT, " +
                "$EXPLICATION_DOUBTFUL_MUSTARD TEXT, "+
                "$EXPLICATION_TRACE_MUSTARD TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_SESAME TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_SESAME TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_SESAME TEXT, " +
                "$EXPLICATION_SESAME TEXT, " +
                "$EXPLICATION_DOUBTFUL_SESAME TEXT, "+
                "$EXPLICATION_TRACE_SESAME TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_LUPIN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_LUPIN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_LUPIN TEXT, " +
                "$EXPLICATION_LUPIN TEXT, " +
                "$EXPLICATION_DOUBTFUL_LUPIN TEXT, "+
                "$EXPLICATION_TRACE_LUPIN TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_MOLLUSCS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_MOLLUSCS TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_MOLLUSCS TEXT, " +
                "$EXPLICATION_MOLLUSCS TEXT, " +
                "$EXPLICATION_DOUBTFUL_MOLLUSCS TEXT, "+
                "$EXPLICATION_TRACE_MOLLUSCS TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_SULFITES TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_SULFITES TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_SULFITES TEXT, " +
                "$EXPLICATION_SULFITES TEXT, " +
                "$EXPLICATION_DOUBTFUL_SULFITES TEXT, "+
                "$EXPLICATION_TRACE_SULFITES TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_CORN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_CORN TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_CORN TEXT, " +
                "$EXPLICATION_CORN TEXT, " +
                "$EXPLICATION_DOUBTFUL_CORN TEXT, "+
                "$EXPLICATION_TRACE_CORN TEXT, "+
                "$WORD_LIST_TO_COLOR_RED_BUCKWHEAT TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_BUCKWHEAT TEXT, " +
                "$WORD_LIST_TO_COLOR_ORANGE_TRACE_BUCKWHEAT TEXT, " +
                "$EXPLICATION_BUCKWHEAT TEXT, " +
                "$EXPLICATION_DOUBTFUL_BUCKWHEAT TEXT, "+
                "$EXPLICATION_TRACE_BUCKWHEAT TEXT, "+
                "$GLUTEN_STATE INTEGER, " +
                "$MILK_STATE INTEGER, " +
                "$FISH_STATE INTEGER, " +
                "$CRUSTACEAN_STATE INTEGER, " +
                "$NUTS_STATE INTEGER, " +
                "$PEANUTS_STATE INTEGER, " +
                "$EGGS_STATE INTEGER, " +
                "$SOYBEANS_STATE INTEGER, " +
                "$CELERY_STATE INTEGER, " +
                "$MUSTARD_STATE INTEGER, " +
                "$SESAME_STATE INTEGER, " +
                "$LUPIN_STATE INTEGER, " +
                "$MOLLUSCS_STATE INTEGER, " +
                "$SULFITES_STATE INTEGER, " +
                "$CORN_STATE INTEGER, " +
                "$BUCKWHEAT_STATE INTEGER);"

        // Deletion statement
        private const val HISTORIQUE_TABLE_DROP = "DROP TABLE IF EXISTS '$HISTORIQUE_TABLE'"
    }
}
