/*
 * Hosts the app's single Compose tree and chooses one screen per composition: line-board privacy
 * or password setup, line-board home behind an attendance check, worker privacy or password setup,
 * worker home (behind an attendance gate for the worker role), or login. onCreate restores the
 * worker and line-board sessions from their stores and seeds the composable state from them. Login
 * callbacks write that state and persist it once nothing is pending. The legal, password and
 * logout callbacks then clear pending flags or the whole session, so the next recomposition lands
 * on another branch. The expiry watcher and the logout helpers receive the MutableState holders
 * themselves, so they can reset this state from outside the composable lambdas.
 */
package com.example.dpp_lite_mobile

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.data.SessionWatcher
import com.example.dpp_lite_mobile.data.StoredUser
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.ui.attendance.AttendanceGateRoute
import com.example.dpp_lite_mobile.ui.attendance.AttendanceUiState
import com.example.dpp_lite_mobile.ui.attendance.AttendanceViewModel
import com.example.dpp_lite_mobile.ui.home.HomeScreen
import com.example.dpp_lite_mobile.ui.lb.LbAttendanceLoading
import com.example.dpp_lite_mobile.ui.lb.LbHomeScreen
import com.example.dpp_lite_mobile.ui.legal.LegalRoute
import com.example.dpp_lite_mobile.ui.login.LbLoggedInUser
import com.example.dpp_lite_mobile.ui.login.LoggedInUser
import com.example.dpp_lite_mobile.ui.login.LoginRoute
import com.example.dpp_lite_mobile.ui.passwordsetup.PasswordSetupRoute
import com.example.dpp_lite_mobile.ui.settings.AccountSettingsActivity
import com.example.dpp_lite_mobile.ui.settings.AppSettingsActivity
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields of its own; all session state lives in the stores and in the Compose state
 * created inside setContent.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Runs again on every recreation, such as rotation, so the stores are reread each time, but
     * rememberSaveable values restored from the saved state take priority over these fresh reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A saved session is only restored while an auth token is still stored.
        val restored = UserSessionStore.get(this)
        // Only the token's presence is checked here, not its content.
        val hasToken = AuthTokenStore.get(this) != null
        // Example: a stored worker session with no stored token gives initial = null, so every
        // worker field below starts empty and login is shown.
        val initial = if (hasToken) restored else null
        // Line-board session (parallel store), restored under the same condition.
        val lbRestored = if (hasToken) LbSessionStore.get(this) else null

        // Both calls sit before setContent, so they run once per activity creation, before the
        // first composition.
        SessionWatcher.start(this)
        SessionWatcher.check(this)

        setContent {
            DppLiteMobileTheme {
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    val coroutineScope = rememberCoroutineScope()
                    // App-level worker session — survives rotation and process death.
                    val userCodeState = rememberSaveable { mutableStateOf(initial?.userCode) }
                    // The holder and a delegated variable are both kept: lambdas here write
                    // through the variable, while helpers defined elsewhere are given the holder
                    // so they can write the same state.
                    var signedInUserCode by userCodeState
                    val userIdState = rememberSaveable { mutableStateOf(initial?.userId) }
                    var signedInUserId by userIdState
                    val phoneNumberState = rememberSaveable { mutableStateOf(initial?.phoneNumber) }
                    var signedInPhoneNumber by phoneNumberState
                    val userRoleState = rememberSaveable { mutableStateOf(initial?.role) }
                    var signedInUserRole by userRoleState
                    val groupNameState = rememberSaveable { mutableStateOf(initial?.groupName) }
                    var signedInGroupName by groupNameState
                    // Defaults to false when there is no restored session, matching what
                    // resetSession writes.
                    val canQcState = rememberSaveable { mutableStateOf(initial?.canQc ?: false) }
                    var signedInCanQc by canQcState
                    val profileImageIdState = rememberSaveable { mutableStateOf(initial?.profileImageId) }
                    var signedInProfileImageId by profileImageIdState
                    // Defaults to true when there is no restored session. No holder is kept for
                    // this field or the next, so only lambdas in this scope can change them.
                    var signedInPasswordSet by rememberSaveable { mutableStateOf(initial?.passwordSet ?: true) }
                    var signedInCountryCode by rememberSaveable { mutableStateOf(initial?.countryCode) }
                    // Set only by onPasswordSetupRequired; a non-null value routes to the worker
                    // password setup screen.
                    val pendingPhoneState = rememberSaveable { mutableStateOf<String?>(null) }
                    var pendingPasswordSetupPhone by pendingPhoneState
                    // Set from the login result in onLoginSuccess and cleared by LegalRoute's
                    // onAccepted or by resetSession.
                    val needsPrivacyState = rememberSaveable { mutableStateOf(false) }
                    var needsPrivacyAcceptance by needsPrivacyState
                    // Line-board session state, kept in memory only.
                    val lbUserState = remember { mutableStateOf(lbRestored) }
                    var lbUser by lbUserState
                    // Unlike the worker fields, the pending password user is not saveable. On
                    // recreation, onCreate reseeds lbUser from LbSessionStore, while the pending
                    // password user restarts as null. The privacy flag and lbLegalUserId are saveable.
                    val lbPendingPasswordUserState = remember { mutableStateOf<LbLoggedInUser?>(null) }
                    var lbPendingPasswordUser by lbPendingPasswordUserState
                    // Set together with lbLegalUserId in both line-board login callbacks; the
                    // privacy branch needs both.
                    val lbNeedsPrivacyState = rememberSaveable { mutableStateOf(false) }
                    var lbNeedsPrivacyAcceptance by lbNeedsPrivacyState
                    val lbLegalUserIdState = rememberSaveable { mutableStateOf<String?>(null) }
                    var lbLegalUserId by lbLegalUserIdState
                    val context = LocalContext.current
                    // This is the androidx.compose.ui.platform LocalLifecycleOwner from the
                    // imports, unlike the one read inside the line-board branch.
                    val lifecycleOwner = LocalLifecycleOwner.current
                    // Re-reads on ON_RESUME so a profile-photo change saved in AccountSettings
                    // shows up as soon as the user returns.
                    DisposableEffect(lifecycleOwner) {
                        // Writing the delegated state from this callback triggers a recomposition
                        // that shows the new image id on the home screen.
                        val observer = LifecycleEventObserver { _, event ->
                            if (event == Lifecycle.Event.ON_RESUME) {
                                // If nothing is stored yet, the in-memory image id is kept.
                                UserSessionStore.get(context)?.let { signedInProfileImageId = it.profileImageId }
                            }
                        }
                        // A lifecycle observer added while the owner is already resumed is sent
                        // ON_RESUME straight away, so the store is also reread when this effect
                        // first starts.
                        lifecycleOwner.lifecycle.addObserver(observer)
                        // A DisposableEffect block has to end with a DisposableEffectResult; this
                        // builds it from the same owner and observer, and it is rebuilt if
                        // lifecycleOwner changes.
                        ObserverDisposableA(lifecycleOwner, observer)
                    }
                    // Saveable, so a passed gate is kept across recreation unless the worker
                    // branch's effect below clears it.
                    val attendanceGatePassedState = rememberSaveable { mutableStateOf(false) }
                    var attendanceGatePassed by attendanceGatePassedState

                    // Drops the in-memory sessions once the session ends (expired, or signed in
                    // elsewhere), and tells the user why. collect does not return while the effect
                    // is active, so every emission clears the token, both stores and every branch
                    // flag; nulling the four required worker fields and lbUser sends the next
                    // composition to LoginRoute. signedInPasswordSet and signedInCountryCode keep
                    // their values, and onLoginSuccess overwrites both.
                    // On the main thread, whichever thread's call ended the session: the toast needs it.
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, so the watcher starts once per composition of this
                        // content and is cancelled only when the content leaves composition.
                        withContext(Dispatchers.Main) {
                            // The holders are passed instead of values because the helper must
                            // write the state, and a captured value would be stale.
                            watchSessionExpiry(
                                context, lbUserState, lbPendingPasswordUserState, lbNeedsPrivacyState,
                                lbLegalUserIdState, userCodeState, userIdState, phoneNumberState,
                                userRoleState, groupNameState, canQcState, profileImageIdState,
                                pendingPhoneState, needsPrivacyState, attendanceGatePassedState,
                            )
                        }
                    }

                    // Used by the login, legal, password and worker-gate screens. The line-board
                    // gate, the line-board home and the worker home use Modifier.fillMaxSize()
                    // without the scaffold's inner padding.
                    val modifier = Modifier.padding(innerPadding)

                    // Stores the worker session once all required fields are known.
                    val persistSession: () -> Unit = {
                        val userCode = signedInUserCode
                        val userId = signedInUserId
                        val phoneNumber = signedInPhoneNumber
                        val role = signedInUserRole
                        if (userCode != null && userId != null && phoneNumber != null && role != null) {
                            // A save here does not touch AuthTokenStore, so the restore condition
                            // in onCreate depends on the token having been stored elsewhere during
                            // login.
                            UserSessionStore.save(
                                context,
                                StoredUser(
                                    userCode = userCode,
                                    userId = userId,
                                    phoneNumber = phoneNumber,
                                    role = role,
                                    groupName = signedInGroupName,
                                    canQc = signedInCanQc,
                                    profileImageId = signedInProfileImageId,
                                    passwordSet = signedInPasswordSet,
                                    countryCode = signedInCountryCode,
                                ),
                            )
                        }
                    }

                    // Clears the three stores first, then every flag that selects a branch of the
                    // when below, so the next composition reaches LoginRoute.
                    // attendanceGatePassed, signedInPasswordSet and signedInCountryCode are left
                    // as they are.
                    val resetSession: () -> Unit = {
                        AuthTokenStore.clear(context)
                        UserSessionStore.clear(context)
                        LbSessionStore.clear(context)
                        lbUser = null
                        lbPendingPasswordUser = null
                        needsPrivacyAcceptance = false
                        lbNeedsPrivacyAcceptance = false
                        lbLegalUserId = null
                        pendingPasswordSetupPhone = null
                        signedInUserCode = null
                        signedInUserId = null
                        signedInPhoneNumber = null
                        signedInUserRole = null
                        signedInGroupName = null
                        signedInCanQc = false
                        signedInProfileImageId = null
                    }

                    // Persists only when nothing is pending; otherwise a later callback persists.
                    // Example: needsPrivacyAcceptance true and passwordSet false saves nothing
                    // here. LegalRoute comes first in the when. Its onAccepted skips persisting
                    // because passwordSet is false. The pendingPhone branch then persists after
                    // the password is set.
                    val onLoginSuccess: (LoggedInUser) -> Unit = { user ->
                        signedInUserCode = user.userCode
                        signedInUserId = user.userId
                        signedInPhoneNumber = user.phoneNumber
                        signedInUserRole = user.role
                        signedInGroupName = user.groupName
                        signedInCanQc = user.canQc
                        signedInProfileImageId = user.profileImageId
                        signedInPasswordSet = user.passwordSet
                        signedInCountryCode = user.countryCode
                        needsPrivacyAcceptance = user.needsPrivacyAcceptance
                        if (!user.needsPrivacyAcceptance && user.passwordSet) {
                            // Leaves the line-board state untouched, so an existing lbUser would
                            // still take priority in the when.
                            persistSession()
                        }
                    }

                    // Local copies of the delegated state, so the null checks in the when branches
                    // smart-cast these values to non-null.
                    val userCode = signedInUserCode
                    val userId = signedInUserId
                    val phoneNumber = signedInPhoneNumber
                    val role = signedInUserRole
                    val pendingPhone = pendingPasswordSetupPhone

                    // Render exactly one branch per composition.
                    val dl = lbUser
                    // Branches are tried top to bottom, so every line-board state takes priority
                    // over any worker state. A set lbUser hides a signed-in worker until it is
                    // cleared.
                    when {
                        // Because this branch comes before the pending-password branch, a
                        // line-board user who needs both sees the privacy screen first; onAccepted
                        // clears only the flag, and the password setup follows.
                        lbNeedsPrivacyAcceptance && lbLegalUserId != null ->
                            LegalRoute(
                                lbLegalUserId!!,
                                onAccepted = { lbNeedsPrivacyAcceptance = false },
                                onLogoutAndExit = resetSession,
                                modifier = modifier,
                                isLineBoard = true,
                            )
                        // Reached only while no line-board privacy acceptance is pending.
                        lbPendingPasswordUser != null -> {
                            // Copied so that onPasswordSet, which runs after this composition,
                            // still has the user even once the state has been cleared.
                            val pending = lbPendingPasswordUser!!
                            // On success the stored copy is built with passwordSet forced to true
                            // and saved before the state changes. Clearing the pending user and
                            // setting lbUser in the same callback moves the next composition
                            // straight to the line-board home branch.
                            PasswordSetupRoute(
                                phoneNumber = pending.phoneNumber,
                                isLineBoard = true,
                                onLogout = resetSession,
                                onPasswordSet = {
                                    val stored = LbStoredUser(
                                        userId = pending.userId,
                                        employeeNumber = pending.employeeNumber,
                                        name = pending.name,
                                        phoneNumber = pending.phoneNumber,
                                        position = pending.position,
                                        role = pending.role,
                                        groupName = pending.groupName,
                                        lineId = pending.lineId,
                                        slotId = pending.slotId,
                                        personalRate = pending.personalRate,
                                        baseSalary = pending.baseSalary,
                                        profileImageId = pending.profileImageId,
                                        passwordSet = true,
                                        countryCode = pending.countryCode,
                                        permissions = pending.permissions,
                                    )
                                    LbSessionStore.save(context, stored)
                                    lbPendingPasswordUser = null
                                    lbUser = stored
                                },
                                modifier = modifier,
                            )
                        }
                        // Reached for a line-board user with neither privacy acceptance nor
                        // password setup pending.
                        dl != null -> {
                            // Line-board home is only shown while the line is clocked in or paused;
                            // otherwise the attendance gate is shown.
                            val attendanceVm: AttendanceViewModel = viewModel()
                            // collectAsState recomposes this branch whenever the view model emits
                            // a new attendance state.
                            val attendanceState by attendanceVm.state.collectAsState()
                            // Written out in full because the imported LocalLifecycleOwner is the
                            // compose.ui.platform one.
                            val lbLifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
                            // An observer added to an owner that is already started is sent
                            // ON_START at once, so a refresh also runs when this branch first
                            // appears, not only when the app returns to the foreground.
                            DisposableEffect(lbLifecycleOwner) {
                                val observer = LifecycleEventObserver { _, event ->
                                    if (event == Lifecycle.Event.ON_START) {
                                        // Runs on every ON_START while this branch stays composed,
                                        // including each return from another activity.
                                        attendanceVm.refresh()
                                    }
                                }
                                lbLifecycleOwner.lifecycle.addObserver(observer)
                                // Disposed when this branch leaves composition, for example after
                                // the line-board logout sets lbUser to null.
                                ObserverDisposableB(lbLifecycleOwner, observer)
                            }
                            // This clocks out first, then clears only the token and the line-board
                            // store, leaving the worker fields and UserSessionStore as they are. With lbUser null,
                            // the when falls through to the worker branches or to login.
                            val onLbLogout: () -> Unit = {
                                coroutineScope.launch { lbLogout(context, lbUserState) }
                            }
                            // Any state other than Content, and a Content with no attendance,
                            // gives status null. Example: an error state gives null, working is
                            // false, and the gate is shown.
                            val status =
                                (attendanceState as? AttendanceUiState.Content)?.attendance?.status
                            // Only these two exact strings count as working; every other status,
                            // null included, selects the gate.
                            val working = status == "clocked_in" || status == "paused"
                            when {
                                // Checked before working, so while the state is still loading
                                // neither the gate nor the home screen is shown.
                                attendanceState is AttendanceUiState.Loading -> LbAttendanceLoading(Modifier.fillMaxSize())
                                // The no-op callback gives the line-board gate no bypass, unlike
                                // the worker gate: home appears only once the state reports
                                // clocked_in or paused.
                                !working -> AttendanceGateRoute(
                                    onAttendanceCleared = {},
                                    onLineBoardLogout = onLbLogout,
                                    modifier = Modifier.fillMaxSize(),
                                )
                                else -> LbHomeScreen(
                                    user = dl,
                                    onLogout = onLbLogout,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                        }
                        // The required fields are rechecked here because needsPrivacyAcceptance
                        // can stay true after resetSession has nulled them; in that case this
                        // branch is skipped.
                        needsPrivacyAcceptance &&
                            userCode != null &&
                            userId != null &&
                            phoneNumber != null &&
                            role != null ->
                            LegalRoute(
                                userId,
                                onAccepted = {
                                    needsPrivacyAcceptance = false
                                    if (signedInPasswordSet) {
                                        persistSession()
                                    }
                                },
                                onLogoutAndExit = resetSession,
                                modifier = modifier,
                            )
                        // Reached once privacy acceptance is no longer pending, even though the
                        // required worker fields are already set.
                        pendingPhone != null ->
                            PasswordSetupRoute(
                                phoneNumber = pendingPhone,
                                onLogout = resetSession,
                                onPasswordSet = {
                                    pendingPasswordSetupPhone = null
                                    signedInPasswordSet = true
                                    persistSession()
                                },
                                modifier = modifier,
                            )
                        // The final signed-in state: no line-board user and nothing pending.
                        userCode != null &&
                            userId != null &&
                            phoneNumber != null &&
                            role != null -> {
                            // Built anew on each recomposition from the current state, so a
                            // profile image id updated on resume reaches HomeScreen.
                            val user = LoggedInUser(
                                userCode = userCode,
                                userId = userId,
                                phoneNumber = phoneNumber,
                                role = role,
                                groupName = signedInGroupName,
                                canQc = signedInCanQc,
                                profileImageId = signedInProfileImageId,
                                countryCode = signedInCountryCode,
                            )
                            // Both settings screens open as separate activities, which pauses this
                            // one; returning triggers the ON_RESUME reread above.
                            val onOpenAppSettings: () -> Unit = {
                                context.startActivity(AppSettingsActivity.newIntent(context))
                            }
                            val onOpenAccountSettings: () -> Unit = {
                                context.startActivity(AccountSettingsActivity.newIntent(context))
                            }
                            // This clocks out first. Nulling the four required fields is enough to
                            // reach login. The profile image, country code and password flag stay in memory until
                            // the next onLoginSuccess overwrites them, and the line-board state is
                            // left untouched.
                            val onLogout: () -> Unit = {
                                coroutineScope.launch {
                                    // Passes holders for the fields it must clear;
                                    // attendanceGatePassedState is included, so the worker gate
                                    // can also be reset on logout.
                                    logout(
                                        context, userCodeState, userIdState, phoneNumberState,
                                        userRoleState, groupNameState, canQcState, attendanceGatePassedState,
                                    )
                                }
                            }
                            // Wrapped in a lambda so the gated and ungated paths below render the
                            // same home screen.
                            val homeContent: @Composable () -> Unit = {
                                HomeScreen(
                                    user = user,
                                    onOpenAppSettings = onOpenAppSettings,
                                    onOpenAccountSettings = onOpenAccountSettings,
                                    onLogout = onLogout,
                                    modifier = Modifier.fillMaxSize(),
                                ) {
                                    RoleBody(user)
                                }
                            }
                            // An exact, case-sensitive match; any other role string goes straight
                            // to home without the attendance gate.
                            if (user.role == "worker") {
                                // Workers pass the attendance gate before reaching home.
                                val attendanceVm: AttendanceViewModel = viewModel()
                                val attendanceState by attendanceVm.state.collectAsState()
                                val status =
                                    (attendanceState as? AttendanceUiState.Content)?.attendance?.status
                                // Same rule as the line-board branch: only clocked_in or paused
                                // counts as working.
                                val working = status == "clocked_in" || status == "paused"
                                // Restarts whenever working changes and also on first composition.
                                // Example: status moves from clocked_in to clocked_out, working
                                // turns false, the passed flag is cleared, and the gate returns.
                                // Because status is null while loading, a restored true is also
                                // cleared then.
                                LaunchedEffect(working) {
                                    if (!working) {
                                        attendanceGatePassed = false
                                    }
                                    resetAttendanceBypass(working, attendanceGatePassedState)
                                }
                                // No separate loading case here: while the state is loading,
                                // status is null, so the gate is shown unless it has already been
                                // passed.
                                if (!working && !attendanceGatePassed) {
                                    // Clearing the gate sets the passed flag, which shows home
                                    // even though the status is not working, until the effect
                                    // above clears it again.
                                    AttendanceGateRoute(
                                        onAttendanceCleared = { attendanceGatePassed = true },
                                        onLineBoardLogout = onLogout,
                                        modifier = modifier,
                                    )
                                } else {
                                    homeContent()
                                }
                            } else {
                                homeContent()
                            }
                        }
                        else ->
                            LoginRoute(
                                modifier = modifier,
                                onLoginSuccess = onLoginSuccess,
                                onPasswordSetupRequired = { user: LoggedInUser ->
                                    pendingPasswordSetupPhone = user.phoneNumber
                                    onLoginSuccess(user)
                                },
                                onLbLoginSuccess = { user: LbLoggedInUser ->
                                    val stored = LbStoredUser(
                                        userId = user.userId,
                                        employeeNumber = user.employeeNumber,
                                        name = user.name,
                                        phoneNumber = user.phoneNumber,
                                        position = user.position,
                                        role = user.role,
                                        groupName = user.groupName,
                                        lineId = user.lineId,
                                        slotId = user.slotId,
                                        personalRate = user.personalRate,
                                        baseSalary = user.baseSalary,
                                        profileImageId = user.profileImageId,
                                        passwordSet = user.passwordSet,
                                        countryCode = user.countryCode,
                                        permissions = user.permissions,
                                    )
                                    LbSessionStore.save(context, stored)
                                    lbNeedsPrivacyAcceptance = user.needsPrivacyAcceptance
                                    lbLegalUserId = user.userId
                                    lbUser = stored
                                },
                                onLbPasswordSetupRequired = { user: LbLoggedInUser ->
                                    lbNeedsPrivacyAcceptance = user.needsPrivacyAcceptance
                                    lbLegalUserId = user.userId
                                    lbPendingPasswordUser = user
                                },
                            )
                    }
                }
            }
        }
    }
}
