/*
 * Declares Status, a three-value enum nested in Constant.
 */
package health.app.mrschak.myallergiesscanner.myClasses

class Constant{

    enum class Status {
        PENDING, RUNNING, FINISHED
    }
}
