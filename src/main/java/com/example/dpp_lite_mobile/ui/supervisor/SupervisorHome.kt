package com.example.dpp_lite_mobile.ui.supervisor

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.ui.calendar.activityButtonContent
import com.example.dpp_lite_mobile.ui.calendar.myHistoryButtonContent
import com.example.dpp_lite_mobile.ui.calendar.qcCheckButtonContent
import com.example.dpp_lite_mobile.ui.calendar.scanStartJobButtonContent
import com.example.dpp_lite_mobile.ui.scan.rememberQrScanLauncher
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.People
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.activity.MyActivityScreen
import com.example.dpp_lite_mobile.ui.admin.AccountsCountSummary
import com.example.dpp_lite_mobile.ui.admin.AccountsViewModel
import com.example.dpp_lite_mobile.ui.admin.DashboardCard
import com.example.dpp_lite_mobile.ui.admin.FactorySummary
import com.example.dpp_lite_mobile.ui.admin.ManageAccountsActivity
import com.example.dpp_lite_mobile.ui.admin.MasterDataSummary
import com.example.dpp_lite_mobile.ui.admin.SectionHeader
import com.example.dpp_lite_mobile.ui.calendar.WorkerCalendarViewModel
import com.example.dpp_lite_mobile.ui.calendar.WorkerDateScreen
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsActivity
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsViewModel
import com.example.dpp_lite_mobile.ui.masterdata.ComponentsViewModel
import com.example.dpp_lite_mobile.ui.masterdata.GarmentsViewModel
import com.example.dpp_lite_mobile.ui.masterdata.MasterDataActivity
import com.example.dpp_lite_mobile.ui.masterdata.TextilesViewModel
import com.example.dpp_lite_mobile.ui.myhistory.MyHistoryScreen
import com.example.dpp_lite_mobile.ui.myitems.MyItemsScreen
import com.example.dpp_lite_mobile.ui.qc.QcReviewScreen
import com.example.dpp_lite_mobile.ui.scan.ScanResultScreen
import com.example.dpp_lite_mobile.ui.workcontrol.WorkControlActivity
import com.example.dpp_lite_mobile.ui.workcontrol.WorkControlCard
import com.example.dpp_lite_mobile.ui.workerchart.WorkerChartDetailScreen
import com.example.dpp_lite_mobile.ui.workerchart.WorkerChartScreen
import com.example.dpp_lite_mobile.ui.workschedule.FgbWorkScheduleActivity
import java.time.LocalDate

/**
 * Dashboard for the supervisor role, and with [viewerRole] and [moreCards] the admin home's. It
 * shows the card column while nav is null; any other nav value replaces the whole dashboard with
 * that one screen.
 */
@Composable
fun SupervisorHome(
    currentUserCode: String,
    selfUserId: String,
    modifier: Modifier = Modifier,
    viewerRole: String = "supervisor",
    moreCards: @Composable ColumnScope.(operationMode: String?) -> Unit = {},
    accountsViewModel: AccountsViewModel = viewModel(),
    factoryViewModel: FactorySettingsViewModel = viewModel(),
    textilesViewModel: TextilesViewModel = viewModel(),
    componentsViewModel: ComponentsViewModel = viewModel(),
    garmentsViewModel: GarmentsViewModel = viewModel(),
    workerCalendarViewModel: WorkerCalendarViewModel = viewModel(),
) {
    val accountsState by accountsViewModel.state.collectAsState()
    val factoryState by factoryViewModel.state.collectAsState()
    val textilesState by textilesViewModel.state.collectAsState()
    val componentsState by componentsViewModel.state.collectAsState()
    val garmentsState by garmentsViewModel.state.collectAsState()
    val context = LocalContext.current
    // Captured once and kept across recompositions, so a screen left open past midnight keeps the
    // earlier date.
    val today = remember { LocalDate.now() }
    // Held with plain remember, so the chosen screen survives recomposition but is lost if the
    // composition is recreated, falling back to the dashboard.
    val nav = remember { mutableStateOf<SupervisorNav?>(null) }

    // Keyed on Unit, so this runs once when the composable enters composition, not on every
    // recomposition. setViewerRole comes before refresh so the accounts load that follows runs
    // with the role already set.
    LaunchedEffect(Unit) {
        accountsViewModel.setViewerRole(viewerRole)
        accountsViewModel.refresh()
        factoryViewModel.refresh()
        textilesViewModel.refresh()
        componentsViewModel.refresh()
        garmentsViewModel.refresh()
    }

    // Each launcher refreshes its view model when the launched activity returns. The callback
    // ignores the result, so a cancelled screen still triggers a reload.
    val accountsLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ) { accountsViewModel.refresh() }
    val factoryLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ) { factoryViewModel.refresh() }
    // The master data screen can change any of the three lists, so all three are reloaded on
    // return.
    val masterDataLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ) {
            textilesViewModel.refresh()
            componentsViewModel.refresh()
            garmentsViewModel.refresh()
        }
    // Nothing is refreshed when the work schedule closes.
    val fgbScheduleLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ) { /* no-op */ }

    val calendarState by workerCalendarViewModel.state.collectAsState()
    val invalidQr = { Toast.makeText(context, R.string.scan_invalid_qr, Toast.LENGTH_SHORT).show() }
    val scanItem = rememberQrScanLauncher(stringResource(R.string.calendar_cancel), { nav.value = SupervisorNav.ScanResult(it) }, invalidQr)
    val scanForQc = rememberQrScanLauncher(stringResource(R.string.calendar_cancel), { nav.value = SupervisorNav.QcReview(it) }, invalidQr)

    // Null until the factory settings have loaded. Everything derived from it must accept null.
    val settings = factoryState.settings
    val operationMode = settings?.operationMode

    // Back from the calendar-related screens clears nav and also asks workerCalendarViewModel to
    // refresh. The chart and personal-list screens only clear nav.
    when (val action = nav.value) {
        null -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    SectionHeader(R.string.admin_section_manage)
                    // Opens account management with the same viewer role that was set on the
                    // view model at startup. The summary includes the per-role breakdown.
                    DashboardCard(
                        icon = Icons.Default.People,
                        titleRes = R.string.admin_manage_accounts_button,
                        onClick = {
                            accountsLauncher.launch(
                                ManageAccountsActivity.newIntent(context, currentUserCode, viewerRole),
                            )
                        },
                        summary = {
                            AccountsCountSummary(accountsState, includeRoleBreakdown = true)
                        },
                    )
                    DashboardCard(
                        icon = Icons.Default.Factory,
                        titleRes = R.string.factory_settings_title,
                        onClick = { factoryLauncher.launch(FactorySettingsActivity.newIntent(context)) },
                        summary = { FactorySummary(factoryState) },
                    )
                    // Counts are taken straight from each list's size. The loading and error flags
                    // are true as soon as any one of the three lists is loading or has a load
                    // error.
                    DashboardCard(
                        icon = Icons.Default.Inventory,
                        titleRes = R.string.master_data_card_title,
                        onClick = { masterDataLauncher.launch(MasterDataActivity.newIntent(context)) },
                        summary = {
                            val masterDataAnyLoading = textilesState.isLoading ||
                                componentsState.isLoading ||
                                garmentsState.isLoading
                            val masterDataAnyError = textilesState.loadError != null ||
                                componentsState.loadError != null ||
                                garmentsState.loadError != null
                            val masterDataEmpty = textilesState.items.isEmpty() &&
                                componentsState.items.isEmpty() &&
                                garmentsState.items.isEmpty()
                            MasterDataSummary(
                                textilesCount = textilesState.items.size,
                                componentsCount = componentsState.items.size,
                                garmentsCount = garmentsState.items.size,
                                isLoading = masterDataAnyLoading,
                                hasError = masterDataAnyError,
                                isEmpty = masterDataEmpty,
                            )
                        },
                    )
                    // Shown only when operationMode is exactly "finished_garment_batch". While
                    // settings are still null (not loaded yet, or the load failed), operationMode
                    // is null and the card stays hidden. It appears by recomposition once
                    // factoryState gets settings.
                    if (operationMode == "finished_garment_batch") {
                        DashboardCard(
                            icon = Icons.Default.DateRange,
                            titleRes = R.string.fgb_work_schedule_title,
                            onClick = {
                                fgbScheduleLauncher.launch(FgbWorkScheduleActivity.newIntent(context))
                            },
                            summary = { FgbWorkScheduleSummary() },
                        )
                    }
                    // Started with plain startActivity rather than a launcher, so nothing here is
                    // refreshed when work control closes.
                    WorkControlCard(
                        onClick = {
                            context.startActivity(WorkControlActivity.newIntent(context))
                        },
                    )
                    // The worker chart is shown in place through nav rather than as a separate
                    // activity, so the card column is replaced until its back action clears nav.
                    DashboardCard(
                        icon = Icons.Default.BarChart,
                        titleRes = R.string.worker_chart_title,
                        onClick = { nav.value = SupervisorNav.WorkerChart },
                        summary = { WorkerChartSummary() },
                    )
                    if (operationMode == "finished_garment_batch") {
                        DashboardCard(
                            icon = Icons.Default.CalendarMonth,
                            titleRes = R.string.work_schedule_title,
                            onClick = {
                                context.startActivity(SupervisorWorkScheduleActivity.newIntent(context, selfUserId))
                            },
                            summary = {
                                Text(
                                    stringResource(R.string.supervisor_work_schedule_summary),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            },
                        )
                    }
                    // The supervisor's own work: today's jobs, a scanned item's tasks or its QC
                    // review, and the personal lists, each shown in place through nav.
                    OutlinedButton(
                        onClick = {
                            val todayJobs = calendarState.jobs.filter { it.scheduledDate == today.toString() }
                            nav.value = SupervisorNav.DateView(today, todayJobs)
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.calendar_view_today_button)) }
                    OutlinedButton(onClick = scanItem, modifier = Modifier.fillMaxWidth(), content = scanStartJobButtonContent)
                    OutlinedButton(onClick = scanForQc, modifier = Modifier.fillMaxWidth(), content = qcCheckButtonContent)
                    OutlinedButton(onClick = { nav.value = SupervisorNav.MyItems }, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.my_items_button_label))
                    }
                    OutlinedButton(onClick = { nav.value = SupervisorNav.MyActivity }, modifier = Modifier.fillMaxWidth(), content = activityButtonContent)
                    OutlinedButton(onClick = { nav.value = SupervisorNav.MyHistory }, modifier = Modifier.fillMaxWidth(), content = myHistoryButtonContent)
                    moreCards(operationMode)
                }
            }
        }
        // The detail route carries the worker id and the from/to range chosen on the chart. Back
        // from the detail returns to the chart, not to the dashboard.
        SupervisorNav.WorkerChart -> WorkerChartScreen(
            onBack = { nav.value = null },
            onDetail = { wid, from, to ->
                nav.value = SupervisorNav.WorkerChartDetail(wid, from, to)
            },
            modifier = modifier.fillMaxSize(),
        )
        is SupervisorNav.WorkerChartDetail -> WorkerChartDetailScreen(
            workerId = action.workerId,
            from = action.from,
            to = action.to,
            onBack = { nav.value = SupervisorNav.WorkerChart },
            modifier = modifier.fillMaxSize(),
        )
        SupervisorNav.MyItems -> MyItemsScreen(
            onBack = { nav.value = null },
            modifier = modifier.fillMaxSize(),
        )
        SupervisorNav.MyActivity -> MyActivityScreen(
            onBack = { nav.value = null },
            modifier = modifier.fillMaxSize(),
        )
        SupervisorNav.MyHistory -> MyHistoryScreen(
            onBack = { nav.value = null },
            modifier = modifier.fillMaxSize(),
        )
        is SupervisorNav.DateView -> WorkerDateScreen(
            date = action.date,
            today = today,
            jobs = action.jobs,
            selfUserId = selfUserId,
            onBack = { nav.value = null },
            onRefresh = { workerCalendarViewModel.refresh() },
            modifier = modifier.fillMaxSize(),
        )
        is SupervisorNav.ScanResult -> ScanResultScreen(
            qrUuid = action.uuid,
            selfUserId = selfUserId,
            onBack = {
                nav.value = null
                workerCalendarViewModel.refresh()
            },
            modifier = modifier.fillMaxSize(),
        )
        is SupervisorNav.QcReview -> QcReviewScreen(
            uuid = action.uuid,
            onBack = {
                nav.value = null
                workerCalendarViewModel.refresh()
            },
            modifier = modifier.fillMaxSize(),
        )
    }
}
