// Stand-in for the back-press dispatcher that an activity hooks up once it is created.
package activity

class BackPressedCallback {
    var host: ComponentHost? = null
}
