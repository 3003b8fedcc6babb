/*
 * Shows a themed splash screen with animated logo and background, then opens MainActivity after a
 * five-second delay. The "mode_night" flag in the "preferences" file picks both the theme and the
 * images that Picasso loads. The delayed launch opens MainActivity directly only while the
 * activity is in the foreground. The pause flag tells it which case applies: onPostResume clears
 * it and onPause sets it. When the launch fires while paused, mainScreenDue carries it over to the
 * next onPostResume.
 */
package health.app.mrschak.myallergiesscanner.splash

import android.animation.AnimatorInflater
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso

import health.app.mrschak.myallergiesscanner.MainActivity
import health.app.mrschak.myallergiesscanner.R

@Suppress("DEPRECATION")
class SplashScreenActivity : AppCompatActivity() {
    private lateinit var splash:ImageView
    private lateinit var icon_app:ImageView
    private lateinit var tv_app_name:TextView
    private lateinit var chargement_en_cours:TextView
    private lateinit var progress_bar:ProgressBar

    /**
     * Starts true, so a delayed launch that fires before the first onPostResume is put off rather
     * than run. onPause and onPostResume then keep it in step with whether the activity is in the
     * foreground.
     */
    private var pause = true
    /**
     * Set when the delayed launch came while the activity was paused; onPostResume then opens the
     * main screen.
     */
    private var mainScreenDue = false
    private lateinit var prefs:SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme must run before setContentView so the inflated views get the dark or light
        // style. The flag defaults to false, which gives the light theme when it was never set.
        prefs = getSharedPreferences("preferences", MODE_PRIVATE)
        if(prefs.getBoolean("mode_night",false)) {
            setTheme(R.style.DarkTheme)
        }
        else{
            setTheme(R.style.LightTheme)
        }
        setContentView(R.layout.activity_splash_screen)

        splash = findViewById(R.id.splash)
        icon_app = findViewById(R.id.icon_app)
        tv_app_name = findViewById(R.id.tv_app_name)
        chargement_en_cours = findViewById(R.id.chargement_en_cours)
        progress_bar = findViewById(R.id.progress_bar)

        // Reads the same flag as the theme choice, so the images always match the theme.
        if (prefs.getBoolean("mode_night",false)){
            Picasso.get()
                .load(R.drawable.logo_insanyya_darkmode)
                .into(splash)
            Picasso.get()
                .load(R.drawable.background_splash_dark)
                .into(icon_app)
        }
        else{
            Picasso.get()
                .load(R.drawable.logo)
                .into(splash)
            Picasso.get()
                .load(R.drawable.background_splash)
                .into(icon_app)
        }

        val myContext:Context = this

        // ################## Animations Part ##################

        // Charger l’animation :
        val alpha_in_out = AnimatorInflater.loadAnimator(myContext,R.animator.alpha_in_out)
        if (alpha_in_out != null) {
            alpha_in_out.setTarget(icon_app)
            // Lancer l'animation :
            alpha_in_out.start()
        }

        // Charger l’animation :
        val alpha_n_scale = AnimatorInflater.loadAnimator(myContext,R.animator.alpha_n_scale)
        if (alpha_n_scale != null) {
            alpha_n_scale.setTarget(splash)
            // The logo's animation starts 1000 ms after the background's, which starts at once.
            alpha_n_scale.startDelay = 1000
            // Lancer l'animation :
            alpha_n_scale.start()
        }

        val anim = AnimationUtils.loadAnimation(myContext, R.anim.push_down)
        tv_app_name.startAnimation(anim)
        // One animation instance drives both the loading text and the progress bar, so the two
        // move together.
        val anim2 = AnimationUtils.loadAnimation(myContext, R.anim.push_up)
        chargement_en_cours.startAnimation(anim2)
        progress_bar.startAnimation(anim2)

        // Open the main screen after 5 s, or when the activity is back in the foreground
        Handler(Looper.getMainLooper()).postDelayed({
            val i = Intent(this, MainActivity::class.java)
            // Runs on the main looper 5000 ms after onCreate. In the foreground it opens
            // MainActivity with a scene transition and finishes; otherwise it only sets
            // mainScreenDue and leaves the launch to onPostResume.
            if(!pause){
                val options = ActivityOptions.makeSceneTransitionAnimation(this)
                startActivity(i, options.toBundle())
                finish()
            } else {
                mainScreenDue = true
            }
        }, 5000)
    }
    /**
     * Marks the activity as in the foreground. If a launch was put off while paused, it opens
     * MainActivity now, without the scene transition, and finishes so the splash leaves the back
     * stack.
     */
    override fun onPostResume() {
        super.onPostResume()
        pause = false
        if (mainScreenDue) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * A delayed launch that fires while the activity is hidden will wait for the next
     * onPostResume.
     */
    override fun onPause() {
        super.onPause()
        pause = true
    }

    private fun startAnimations() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.tilt_anim)
        tv_app_name.startAnimation(anim)

    }
}
