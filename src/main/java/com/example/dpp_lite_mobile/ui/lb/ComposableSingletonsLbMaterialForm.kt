/*
 * Supplies the fixed composable pieces of a material form: a title, a back icon, a line-removal
 * icon, and the retry and submit button labels. Each lambda is created once at object
 * initialization, and its getter returns that same stored instance on every call. The RowScope
 * ones are shaped for Material button content, the others for title or icon slots.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

/** Wiederverwendbare Compose-Lambdas für LbMaterialForm. */
object ComposableSingletonsLbMaterialForm {
    private var newMaterialTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_material_new));
    }

    /**
     * Drawn at 18 dp in the theme's error color to mark deletion; the description string names the
     * removal for screen readers.
     */
    private var removeLineIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.lb_material_remove_line), Modifier.size(18.dp), MaterialTheme.colorScheme.error);
    }

    private var retryButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.factory_retry));
    }

    private var submitButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_material_submit));
    }

    /**
     * Uses the same arrow and back description as the activity's back icon, but is a separate
     * instance.
     */
    private var backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back));
    }

    fun `getLambda$1677857724$app`(): @Composable () -> Unit {
        return newMaterialTitle;
    }

    fun `getLambda$_1934884612$app`(): @Composable () -> Unit {
        return removeLineIcon;
    }

    fun `getLambda$_1588530899$app`(): @Composable RowScope.() -> Unit {
        return retryButtonText;
    }

    fun `getLambda$_1807859577$app`(): @Composable RowScope.() -> Unit {
        return submitButtonText;
    }

    fun `getLambda$1443428827$app`(): @Composable () -> Unit {
        return backIcon;
    }
}
