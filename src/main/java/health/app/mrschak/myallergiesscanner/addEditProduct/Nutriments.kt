package health.app.mrschak.myallergiesscanner.addEditProduct

import health.app.mrschak.myallergiesscanner.myClasses.AllMyStatics

/** Nutrients whose row has its own units: pH has none, starch takes weights_array. */
object Nutriments {
    const val PH = AllMyStatics.PH
    const val STARCH = AllMyStatics.STARCH
}
