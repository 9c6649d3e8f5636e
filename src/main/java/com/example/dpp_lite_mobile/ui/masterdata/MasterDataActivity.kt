/*
 * Hosts the master data screen. The activity sets up edge-to-edge Compose content inside the app
 * theme and nav wrapper. The screen composable shows a top bar with a back button, a scrollable
 * row of eight tabs, and the content of the selected tab below it. The tab index is the only
 * state, and it decides both which tab is highlighted and which content composable runs.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme


class MasterDataActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The top bar's back action finishes the activity and returns to whatever
                    // started it.
                    MasterDataContent(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Callers start the screen with this intent, which carries no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, MasterDataActivity::class.java)
    }
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MasterDataContent(onBack: () -> Unit) {
    // rememberSaveable keeps the selected index through configuration changes and saved-state
    // restoration. It starts at the first tab.
    val tabState = rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.master_data_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            // Labels are resolved during composition, so they follow the current locale. Their
            // order must match the index branches in the when block below, because position is the
            // only link between a title and its content.
            val tabs = listOf(
                stringResource(R.string.master_data_tab_textiles),
                stringResource(R.string.master_data_tab_components),
                stringResource(R.string.master_data_tab_band_fabric),
                stringResource(R.string.master_data_tab_sewing_threads),
                stringResource(R.string.master_data_tab_equipment),
                stringResource(R.string.master_data_tab_tasks),
                stringResource(R.string.master_data_tab_garments),
                stringResource(R.string.master_data_tab_shops),
            )
            ScrollableTabRow(
                selectedTabIndex = tabState.intValue,
                modifier = Modifier.fillMaxWidth(),
                edgePadding = 16.dp,
            ) {
                // Clicking a tab stores its list position, so selection works purely by index.
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = tabState.intValue == index,
                        onClick = { tabState.intValue = index },
                        text = { Text(title, fontWeight = FontWeight.Bold) },
                    )
                }
            }
            // Index 7 and any other value fall through to ShopsTab. A tab added to the list needs
            // its own branch before else, or it will show the shops content.
            when (tabState.intValue) {
                0 -> TextilesTab()
                1 -> ComponentsTab()
                2 -> BandFabricComponentsTab()
                3 -> SewingThreadsTab()
                4 -> EquipmentTab()
                5 -> TasksTab()
                6 -> GarmentsTab()
                else -> ShopsTab()
            }
        }
    }
}
