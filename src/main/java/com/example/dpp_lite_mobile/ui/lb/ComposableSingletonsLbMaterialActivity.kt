/*
 * Keeps composable lambdas for icon, title and button slots, each built once when the object
 * initializes and handed out by its own getter. Since each getter returns the stored field, every
 * call yields the same instance, which gives Compose a stable argument. Labels resolve through
 * stringResource during composition, so they follow the current configuration. The lambdas with a
 * RowScope receiver match Material button content; the rest suit icon or title slots.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcNoticeText

/** Wiederverwendbare Compose-Lambdas für LbMaterialActivity: Icons & Dialog-Buttons. */
object ComposableSingletonsLbMaterialActivity {
    /**
     * The icon's content description reuses the new-material label, so accessibility services
     * announce the action rather than the image.
     */
    private var newMaterialIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, stringResource(R.string.lb_material_new));
    }

    private var deliverButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_material_deliver_action));
    }

    /**
     * The outlined and text cancel buttons each get their own lambda, and both draw the cancel
     * label in qcNoticeText.
     */
    private var cancelOutlinedButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_material_cancel_action), color = qcNoticeText);
    }

    private var cancelTextButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_material_cancel_action), color = qcNoticeText);
    }

    private var closeButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_material_close));
    }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts; its description comes from the shared
     * back string.
     */
    private var backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back));
    }

    private var retryButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.factory_retry));
    }

    private var insufficientTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_material_insufficient_title));
    }

    fun `getLambda$_1756571018$app`(): @Composable () -> Unit {
        return newMaterialIcon;
    }

    fun `getLambda$_88607972$app`(): @Composable RowScope.() -> Unit {
        return deliverButtonText;
    }

    fun `getLambda$1301893461$app`(): @Composable RowScope.() -> Unit {
        return cancelOutlinedButtonText;
    }

    fun `getLambda$_1219496572$app`(): @Composable RowScope.() -> Unit {
        return cancelTextButtonText;
    }

    fun `getLambda$551285209$app`(): @Composable RowScope.() -> Unit {
        return closeButtonText;
    }

    fun `getLambda$_1344291757$app`(): @Composable () -> Unit {
        return backIcon;
    }

    fun `getLambda$1228003791$app`(): @Composable RowScope.() -> Unit {
        return retryButtonText;
    }

    fun `getLambda$_1809687584$app`(): @Composable () -> Unit {
        return insufficientTitle;
    }
}
