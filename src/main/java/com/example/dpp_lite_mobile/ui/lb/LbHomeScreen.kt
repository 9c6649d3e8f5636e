/*
 * Builds the home screen for a signed-in user. It has a fixed header with the avatar, name,
 * employee number, phone number, settings and logout, then a scrolling body: the attendance bar,
 * then sections of navigation cells, each opening its own activity. Four view models are fetched
 * when the screen enters composition and feed counts and summaries into the cell descriptions as
 * their state flows emit. Each section filters its cells through the user's permissions by cell
 * key and is dropped entirely when nothing passes. The logout icon only raises a confirmation
 * dialog, and onLogout runs only from its confirm button.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AddBox
import androidx.compose.material.icons.filled.AssignmentInd
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PostAdd
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.ui.admin.ManageGridCell
import com.example.dpp_lite_mobile.ui.admin.ManageGroupCard
import com.example.dpp_lite_mobile.ui.admin.SectionHeader
import com.example.dpp_lite_mobile.ui.attendance.AttendanceViewModel
import com.example.dpp_lite_mobile.ui.attendanceadjust.AdjustmentReviewActivity
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsActivity
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsViewModel
import com.example.dpp_lite_mobile.ui.factorysettings.configuredFieldCount
import com.example.dpp_lite_mobile.ui.settings.AppSettingsActivity

// 員工工作 cell 的 icon tint。
private val WorkTintTask = Color(0xFF9575CD)    // 任務類(purple)
/**
 * Tint for the QC cell and the add-pieces-to-bundle cell in the work section.
 */
private val WorkTintQc = Color(0xFFE57373)      // QC 類(red)
/**
 * Tint for the record and approval cells of the additional-work section, which open the same
 * activity in different modes.
 */
private val WorkTintCoupon = Color(0xFFFFA726)  // 補做單類(orange)

/**
 * Lays out the header, then a divider, then the scrollable cell sections, and holds the logout
 * dialog flag. The caller supplies the stored user, whose permissions gate every section, and
 * decides what logging out does.
 */
@Composable
fun LbHomeScreen(
    user: LbStoredUser,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Captured by every click lambda below so that each cell can start its activity directly.
    val context = LocalContext.current
    // Held with remember rather than rememberSaveable, so the open dialog does not survive
    // recreation of the activity.
    var showLogoutDialog by remember { mutableStateOf(false) }

    // 工廠設定 cell:進首頁時重抓一次設定。
    val factoryVm: FactorySettingsViewModel = viewModel()
    // Each new emission of the settings state recomposes the screen and recomputes the factory
    // cell summary below.
    val factoryState by factoryVm.state.collectAsState()
    // Keyed on Unit, so recompositions do not relaunch it. Only leaving and re-entering
    // composition triggers another refresh.
    LaunchedEffect(Unit) { factoryVm.refresh() }
    // Stays null until the settings have loaded, so the factory cell is given a null description
    // at first. Once loaded, the count of configured fields and the literal "LB" fill the summary
    // string's two arguments.
    val factoryCellSummary: String? = factoryState.settings?.let {
        // stringResource may be called here because let is inline, so the call stays inside the
        // composable body.
        stringResource(
            R.string.factory_settings_cell_summary,
            configuredFieldCount(it),
            "LB",
        )
    }

    // 帳號管理 cell:進首頁時重抓一次拿 accounts 數。
    val accountsVm: LbAccountsViewModel = viewModel()
    // Only loading, loadError and the size of accounts are read here; the list contents themselves
    // are not shown on this screen.
    val accountsState by accountsVm.state.collectAsState()
    // Runs once per entry into composition, like the factory refresh. The two fetches are launched
    // independently and neither waits for the other.
    LaunchedEffect(Unit) { accountsVm.refresh() }
    // Gives a count only when no load is in progress and the last load left no error. For example,
    // 7 loaded accounts format as the count string with 7, while a failed load passes null instead
    // of a stale or zero count.
    val accountsCellCount: String? =
        if (accountsState.loadError == null && !accountsState.loading) {
            // Counts the whole accounts list as held in state, with no filtering.
            stringResource(R.string.lb_accounts_cell_count, accountsState.accounts.size)
        } else {
            // Covers both the loading and the error case, so the cell cannot tell the user which
            // of the two applies.
            null
        }

    // 原物料帳戶 / 資料庫 cell 的數量。
    val inventoryVm: LbInventoryCountsViewModel = viewModel()
    // Holds nullable counts for the five inventory cells and the two library cells. Each null
    // count makes its cell's description null.
    val inventoryState by inventoryVm.state.collectAsState()
    // Uses load rather than refresh, and like the other effects runs only on entry into
    // composition.
    LaunchedEffect(Unit) { inventoryVm.load() }

    // The attendance bar's status; each change of it refreshes the activity's AttendanceViewModel,
    // which MainActivity's gate reads, so a clock-out from the bar brings the gate back.
    val attendanceVm: LbAttendanceViewModel = viewModel()
    // Read below for loaded, clockedIn and isPaused, and passed whole to LbAttendanceBar in the
    // body.
    val attendance by attendanceVm.state.collectAsState()
    // A second view model type, read here only so that it can be refreshed when the bar's status
    // changes.
    val gateVm: AttendanceViewModel = viewModel()
    // Starts the bar's first status fetch; until it finishes, loaded guards the gate refresh
    // below.
    LaunchedEffect(Unit) { attendanceVm.refresh() }
    // Relaunches whenever clockedIn or isPaused changes, including the change from the initial
    // state to the first loaded state. It does nothing while loaded is false. A load that leaves
    // both keys unchanged does not relaunch it, so the gate is not refreshed in that case.
    LaunchedEffect(attendance.clockedIn, attendance.isPaused) { if (attendance.loaded) gateVm.refresh() }

    // The header and divider sit outside the scrolling column, so they stay pinned while the
    // sections scroll beneath them.
    Column(modifier = modifier.fillMaxSize().background(qcPageBackground)) {
        // Settings opens the app settings activity right away, while logout only sets the dialog
        // flag.
        LbHeader(
            user = user,
            onSettingsClick = {
                context.startActivity(AppSettingsActivity.newIntent(context))
            },
            onLogoutClick = { showLogoutDialog = true },
        )
        // Separates the pinned header from the scrolling body.
        HorizontalDivider()
        // The navigation-bar inset and the 16dp bottom padding come after verticalScroll in the
        // chain, so they pad the end of the scrolled content. Without them, the last row would sit
        // under the navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 16.dp),
        ) {
            // 今日打卡:the bar, in place of the shared card while at work.
            LbAttendanceBar(attendanceVm, onOpenHistory = {
                context.startActivity(LbAttendanceHistoryActivity.newIntent(context))
            })

            // The same permissions object is passed to every section, and each section filters its
            // own cell list on its own.
            val perms = user.permissions

            // default:工廠設定 + 帳號管理
            PermissionSection(
                titleRes = R.string.lb_section_default,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "factory_settings",
                        icon = Icons.Filled.Factory,
                        titleRes = R.string.factory_settings_title,
                        descText = factoryCellSummary,
                        onClick = {
                            context.startActivity(FactorySettingsActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "accounts",
                        icon = Icons.Filled.People,
                        titleRes = R.string.lb_accounts_title,
                        descText = accountsCellCount,
                        onClick = {
                            context.startActivity(LbAccountsActivity.newIntent(context))
                        },
                    ),
                ),
            )

            // 員工出勤
            PermissionSection(
                titleRes = R.string.lb_section_attendance,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "attendance_view",
                        icon = Icons.Filled.Groups,
                        titleRes = R.string.lb_adminatt_title,
                        descText = stringResource(R.string.lb_adminatt_cell_desc),
                        onClick = {
                            context.startActivity(LbAdminAttendanceActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "attendance_adjustment",
                        icon = Icons.Filled.EditCalendar,
                        titleRes = R.string.lb_att_adjust_review_title,
                        descText = stringResource(R.string.lb_att_adjust_review_desc),
                        onClick = {
                            context.startActivity(
                                AdjustmentReviewActivity.newIntent(context),
                            )
                        },
                    ),
                ),
            )

            // 原物料帳戶(5 個 entry)
            PermissionSection(
                titleRes = R.string.lb_inventory_title,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "inventory_textiles",
                        icon = Icons.Filled.Straighten,
                        titleRes = R.string.lb_inventory_tab_textiles,
                        descText = inventoryState.textiles?.let {
                            // A textiles count of 12, for example, fills the shared inventory
                            // count string with 12. A null count gives the cell no description
                            // text.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbInventoryActivity.newIntent(context, LbInventoryTab.Textiles))
                        },
                    ),
                    HomeCell(
                        key = "inventory_components",
                        icon = Icons.Filled.Category,
                        titleRes = R.string.lb_inventory_tab_components,
                        descText = inventoryState.components?.let {
                            // Same pattern as textiles, using the components count from the
                            // inventory state.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbInventoryActivity.newIntent(context, LbInventoryTab.Components))
                        },
                    ),
                    HomeCell(
                        key = "inventory_components",
                        icon = Icons.Filled.Straighten,
                        titleRes = R.string.lb_inventory_tab_band_fabrics,
                        descText = inventoryState.bandFabrics?.let {
                            // Uses the bandFabrics count and opens the inventory activity on the
                            // band fabrics tab.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbInventoryActivity.newIntent(context, LbInventoryTab.BandFabrics))
                        },
                    ),
                    HomeCell(
                        key = "inventory_threads",
                        icon = Icons.Filled.Vibration,
                        titleRes = R.string.lb_inventory_tab_threads,
                        descText = inventoryState.threads?.let {
                            // Uses the threads count and opens the threads tab.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbInventoryActivity.newIntent(context, LbInventoryTab.Threads))
                        },
                    ),
                    HomeCell(
                        key = "inventory_equipment",
                        icon = Icons.Filled.Build,
                        titleRes = R.string.lb_inventory_tab_equipments,
                        descText = inventoryState.equipments?.let {
                            // Uses the equipments count and opens the equipment tab. It is the
                            // fifth cell, so when all five pass the filter it sits alone in the
                            // last row.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbInventoryActivity.newIntent(context, LbInventoryTab.Equipments))
                        },
                    ),
                ),
            )

            // 原物料申請 / 原物料處理
            PermissionSection(
                titleRes = R.string.lb_section_inventory_request,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "inventory_request_material",
                        icon = Icons.Filled.Inbox,
                        titleRes = R.string.lb_material_request_title,
                        descText = stringResource(R.string.lb_material_request_cell_desc),
                        onClick = {
                            context.startActivity(LbMaterialActivity.newIntent(context, LbMaterialMode.Mine))
                        },
                    ),
                    HomeCell(
                        key = "inventory_material_requestment",
                        icon = Icons.Filled.LocalShipping,
                        titleRes = R.string.lb_material_handle_title,
                        descText = stringResource(R.string.lb_material_handle_cell_desc),
                        onClick = {
                            context.startActivity(LbMaterialActivity.newIntent(context, LbMaterialMode.All))
                        },
                    ),
                ),
            )

            // 出貨:目的地 / 出貨資訊。
            PermissionSection(
                titleRes = R.string.lb_section_shipping,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "shipping_destinations",
                        icon = Icons.Filled.Place,
                        titleRes = R.string.lb_dest_title,
                        descText = stringResource(R.string.lb_dest_cell_desc),
                        onClick = {
                            context.startActivity(LbDestinationsActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "shipping_info",
                        icon = Icons.Filled.LocalShipping,
                        titleRes = R.string.lb_ship_title,
                        descText = stringResource(R.string.lb_ship_cell_desc),
                        onClick = {
                            context.startActivity(LbShippingDocActivity.newIntent(context))
                        },
                    ),
                ),
            )

            // 資料庫:任務 / 成衣款式。
            // 任務 cell desc 顯示 template 數。
            PermissionSection(
                titleRes = R.string.lb_section_library,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "library_tasks",
                        icon = Icons.Filled.Checklist,
                        titleRes = R.string.lb_tasks_title,
                        descText = inventoryState.templates?.let {
                            // Formats the templates count with a tasks-specific string, unlike the
                            // other counted cells, which share the inventory count string.
                            stringResource(R.string.lb_tasks_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbTasksActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "library_garments",
                        icon = Icons.Filled.Checkroom,
                        titleRes = R.string.lb_garments_title,
                        descText = inventoryState.garments?.let {
                            // Reuses the inventory count string for the garments count, which also
                            // comes from the inventory counts view model.
                            stringResource(R.string.lb_inventory_cell_count, it)
                        },
                        onClick = {
                            context.startActivity(LbGarmentsActivity.newIntent(context))
                        },
                    ),
                ),
            )

            // 員工工作:10 個 entry,2 欄卡片。
            PermissionSection(
                titleRes = R.string.worker_section_work,
                permissions = perms,
                cells = listOf(
                    HomeCell(
                        key = "work_layering_bundling",
                        icon = Icons.Filled.Layers,
                        titleRes = R.string.lb_layering_title,
                        descText = stringResource(R.string.lb_layering_cell_desc),
                        onClick = {
                            context.startActivity(LbLayeringActivity.newIntent(context))
                        },
                    ),
                    // 任務類 tint
                    HomeCell(
                        key = "work_assign_worker",
                        icon = Icons.Filled.AssignmentInd,
                        titleRes = R.string.lb_assign_title,
                        descText = stringResource(R.string.lb_assign_cell_desc),
                        iconTint = WorkTintTask,
                        onClick = {
                            context.startActivity(LbAssignWorkerActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "work_start_task",
                        icon = Icons.Filled.PlayArrow,
                        titleRes = R.string.lb_start_title,
                        descText = stringResource(R.string.lb_start_cell_desc),
                        iconTint = WorkTintTask,
                        onClick = {
                            context.startActivity(LbStartTaskActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "work_assigned_task",
                        icon = Icons.Filled.Checklist,
                        titleRes = R.string.lb_assigned_title,
                        descText = stringResource(R.string.lb_assigned_cell_desc),
                        iconTint = WorkTintTask,
                        onClick = {
                            context.startActivity(LbAssignedTaskActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "work_bartack_buttonhole",
                        icon = ImageVector.vectorResource(R.drawable.ic_specialised_machine_work),
                        titleRes = R.string.lb_bartack_title,
                        descText = stringResource(R.string.lb_bartack_cell_desc),
                        iconTint = WorkTintTask,
                        onClick = {
                            context.startActivity(LbBartackActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "work_ironing",
                        icon = ImageVector.vectorResource(R.drawable.ic_finishing_work),
                        titleRes = R.string.lb_ironing_title,
                        descText = stringResource(R.string.lb_ironing_cell_desc),
                        iconTint = WorkTintTask,
                        onClick = {
                            context.startActivity(LbIroningActivity.newIntent(context))
                        },
                    ),
                    // QC 類 tint
                    HomeCell(
                        key = "work_qc",
                        icon = Icons.Filled.ReportProblem,
                        titleRes = R.string.lb_qc_title,
                        descText = stringResource(R.string.lb_qc_cell_desc),
                        iconTint = WorkTintQc,
                        onClick = {
                            context.startActivity(LbQcFailedActivity.newIntent(context))
                        },
                    ),
                    HomeCell(
                        key = "work_add_pcs_to_bundle",
                        icon = Icons.Filled.AddBox,
                        titleRes = R.string.lb_addpcs_title,
                        descText = stringResource(R.string.lb_addpcs_cell_desc),
                        iconTint = WorkTintQc,
                        onClick = {
                            context.startActivity(LbAddPcsActivity.newIntent(context))
                        },
                    ),
                    // 補做單類 tint
                    HomeCell(
                        key = "work_record_coupon",
                        icon = Icons.Filled.PostAdd,
                        titleRes = R.string.lb_aw_record_title,
                        descText = stringResource(R.string.lb_aw_record_cell_desc),
                        iconTint = WorkTintCoupon,
                        onClick = {
                            context.startActivity(
                                LbAdditionalWorkActivity.newIntent(context, LbAwMode.Record),
                            )
                        },
                    ),
                    HomeCell(
                        key = "work_coupon_approval",
                        icon = Icons.Filled.FactCheck,
                        titleRes = R.string.lb_aw_approval_title,
                        descText = stringResource(R.string.lb_aw_approval_cell_desc),
                        iconTint = WorkTintCoupon,
                        onClick = {
                            context.startActivity(
                                LbAdditionalWorkActivity.newIntent(context, LbAwMode.Approval),
                            )
                        },
                    ),
                )
            )
        }
    }

    // Drawn after the main column, outside it, so it overlays the whole screen whenever the
    // header's logout icon has set the flag.
    if (showLogoutDialog) {
        // Tapping outside, the cancel button and the confirm button all clear the flag. Confirm
        // clears it before calling onLogout, so the dialog is already closed when the caller acts.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text(stringResource(R.string.admin_logout_title)) },
            text = { Text(stringResource(R.string.admin_logout_message)) },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog = false
                    onLogout()
                }) { Text(stringResource(R.string.admin_logout_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    // Cancel only closes the dialog and leaves the session untouched.
                    Text(stringResource(R.string.admin_logout_cancel))
                }
            },
        )
    }
}

/**
 * Draws the primary-coloured top bar. The avatar sits on the left, the identity text takes the
 * flexible middle, and the settings and logout icons sit on the right. Clicks are passed back
 * through the two callbacks.
 */
@Composable
private fun LbHeader(
    user: LbStoredUser,
    onSettingsClick: () -> Unit,
    onLogoutClick: () -> Unit,
) {
    // The Surface paints the primary colour behind the whole Row, including the status-bar inset
    // added inside it, so the colour runs up under the status bar.
    Surface(color = MaterialTheme.colorScheme.primary) {
        // Start arrangement together with the weighted middle column pushes both icons to the far
        // end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Fetched by the user's profile image id and clipped to a circle at 44dp.
            Avatar(
                fileId = user.profileImageId,
                modifier = Modifier.clip(CircleShape),
                size = 44.dp,
            )
            // Spacing between the avatar and the text column.
            Spacer(Modifier.width(12.dp))
            // Weight 1f lets the text column take all width left after the avatar and the two icon
            // buttons.
            Column(modifier = Modifier.weight(1f)) {
                // A name that is empty or only whitespace falls back to the phone number. In that
                // case the phone number appears both here and in the row below.
                val displayName = if (user.name.isNotBlank()) user.name else user.phoneNumber
                // The main line, shown in onPrimary and semibold so it reads as the title of the
                // bar.
                Text(
                    text = displayName,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
                // Second line: employee number and phone number side by side in smaller, slightly
                // faded text.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The employee number is zero-padded to at least five digits, so 42 shows as
                    // 00042, while 123456 stays as it is. Monospace keeps the digits aligned.
                    Text(
                        text = "%05d".format(user.employeeNumber),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
                        fontFamily = FontFamily.Monospace,
                    )
                    // Gap between the employee number and the phone number.
                    Spacer(Modifier.width(10.dp))
                    // The phone number is always shown here, even when it already stands in for
                    // the name above.
                    Text(
                        text = user.phoneNumber,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
                    )
                }
            }
            // The content description comes from a string resource, so screen readers announce the
            // button.
            IconButton(onClick = onSettingsClick) {
                Icon(
                    Icons.Filled.Settings,
                    contentDescription = stringResource(R.string.settings_open),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            }
            // Reuses the dialog title string as its content description; tapping only opens the
            // confirmation dialog.
            IconButton(onClick = onLogoutClick) {
                Icon(
                    Icons.AutoMirrored.Filled.Logout,
                    contentDescription = stringResource(R.string.admin_logout_title),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            }
        }
    }
}

/**
 * 一個 permission gate functional area:
 * - 若 [cells] 全部被過濾掉 → 區塊不渲染(連 header 都不畫)
 * - 否則 SectionHeader + ManageGroupCard 2 欄網格
 */
@Composable
private fun PermissionSection(
    titleRes: Int,
    permissions: LbMobilePermissions,
    cells: List<HomeCell>,
) {
    // Keeps only the cells whose key permissions.allows accepts, in their listed order, so rows
    // are built from the permitted cells alone.
    val visible = cells.filter { permissions.allows(it.key) }
    // Returning early is what removes the section header along with the empty card.
    if (visible.isEmpty()) return

    // Drawn only when at least one cell survived the filter.
    SectionHeader(titleRes)
    // Splits the visible cells into pairs. Five cells give rows of 2, 2 and 1, with a 12dp spacer
    // before the second and third rows but none before the first.
    ManageGroupCard {
        // single-cell 行:1/2 寬靠左;2+ cell 行:正常 2 欄。
        visible.chunked(2).forEachIndexed { idx, row ->
            if (idx > 0) Spacer(Modifier.height(12.dp))
            // spacedBy puts 12dp between the two cells of a full row; with a single cell there is
            // nothing to space.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A cell without its own iconTint falls back to the theme's primary colour. That
                // covers every cell outside the work section and the layering cell within it.
                row.forEach { cell ->
                    ManageGridCell(
                        icon = cell.icon,
                        title = cell.titleRes,
                        onClick = cell.onClick,
                        description = cell.descText,
                        iconTint = cell.iconTint ?: MaterialTheme.colorScheme.primary,
                    )
                }
                // A row with two cells needs no filler. The weighted spacer fills the place of the
                // missing second cell, so a lone last cell keeps the width of the cells above it.
                if (row.size == 1) {
                    // 單 cell 行補一個 weight 等寬 spacer,讓 cell 只佔 1/2 寬靠左
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
