package com.example.dpp_lite_mobile.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * Cuenta y seguridad: cambiar la clave de acceso y la foto de perfil del usuario
 * autenticado.
 *
 * Cuando ya existe una clave se envía la clave actual como prueba de identidad;
 * cuando aún no, basta con elegir la nueva clave.
 */
class AccountSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled before content is set, so the screen draws behind the system
        // bars.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper(false) {
                    // Back closes this activity and returns to whichever screen started it.
                    AccountSettingsScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * The screen needs no extras, so callers only need a context to open it.
         */
        fun newIntent(context: Context) = Intent(context, AccountSettingsActivity::class.java)
    }
}
