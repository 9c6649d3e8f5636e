/*
 * Holds fixed pieces of UI for the garments tab (button contents, floating-action-button parts,
 * menu item parts, text-field labels and icons), each as a composable lambda stored once in an
 * object val. None of the lambdas captures any variable, so the same instance can be passed to
 * Compose slots on every recomposition rather than a new lambda each time. Text is read through
 * stringResource when the lambda is composed, so it follows the resources of the current
 * configuration. Lambdas with a RowScope receiver match row-laid-out slots such as Material 3
 * Button content; the others match plain label and icon slots.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

// Shared, non-capturing composable contents (button labels, icons, field labels) of the garments tab.
internal object GarmentsTabSingletons {
    /**
     * The RowScope receiver lets this be passed straight to a Button content slot; the receiver
     * itself goes unused, and the text simply sits in the row.
     */
    internal val retryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_retry,
            ),
        )
    }

    /**
     * The string is resolved at each composition, not once when the object is initialized, because
     * stringResource can only be called inside composition.
     */
    internal val createFabLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_create_fab_label,
            ),
        )
    }

    /**
     * contentDescription is null, so accessibility services skip the glyph; a readable name has to
     * come from a label composed beside it, such as createFabLabel.
     */
    internal val createFabIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
    }

    /**
     * A plain icon with no description; whatever slot hosts it supplies the click handling.
     */
    internal val moreActionsIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
    }

    internal val editActionLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_action_edit,
            ),
        )
    }

    internal val editActionIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
    }

    internal val deleteActionLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_action_delete,
            ),
        )
    }

    internal val deleteActionIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
    }

    /**
     * Draws the same Delete glyph as deleteActionIcon, but as a separate lambda instance.
     */
    internal val spareDeleteActionIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
    }

    /**
     * Lays out icon, gap and text in row order. The 18.dp icon plus the 4.dp spacer puts the text
     * 22.dp after the start of the row's content. The same three-part pattern repeats in every add
     * or select button below, with only the string changing.
     */
    internal val addSizeButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_size_add,
            ),
        )
    }

    internal val cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_cancel,
            ),
        )
    }

    /**
     * Shows the same text as cancelButtonLabel, kept as a separate instance.
     */
    internal val spareCancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.master_data_cancel,
            ),
        )
    }

    /**
     * A Close glyph with no description; removeImageIcon, removeComponentIcon,
     * removeBandFabricIcon and removeTaskIcon use the same glyph.
     */
    internal val removeUsageRowIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }

    /**
     * Uses the same icon, gap and text arrangement as addSizeButtonContent, with the
     * image-selection string.
     */
    internal val selectImageButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_image_select,
            ),
        )
    }

    internal val removeImageIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }

    /**
     * Has no receiver, so it matches text-field label slots that take plain () -> Unit content
     * rather than RowScope content.
     */
    internal val textileQuantityFieldLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.garment_textile_quantity,
            ),
        )
    }

    internal val addTextileButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_textile_add,
            ),
        )
    }

    /**
     * A field label with the same shape as textileQuantityFieldLabel, differing only in its string
     * resource.
     */
    internal val componentQuantityFieldLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.garment_component_quantity,
            ),
        )
    }

    internal val removeComponentIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }

    internal val addComponentButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_component_add,
            ),
        )
    }

    /**
     * Another receiver-less field label; its string is read on each composition, like the others.
     */
    internal val usageMetersFieldLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.garment_usage_meters,
            ),
        )
    }

    internal val removeBandFabricIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }

    /**
     * Uses the add-button layout again: an 18.dp icon, a 4.dp gap, then the band-fabric string.
     */
    internal val addBandFabricButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_band_fabric_add,
            ),
        )
    }

    /**
     * One of the two field labels for task rows; taskUnitPriceFieldLabel below has the same
     * structure.
     */
    internal val taskWorkNameFieldLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.garment_task_work_name,
            ),
        )
    }

    internal val taskUnitPriceFieldLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                id = R.string.garment_task_unit_price,
            ),
        )
    }

    internal val removeTaskIcon: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }

    /**
     * The last of the add buttons. If the 18.dp size or the 4.dp gap changes here but not in the
     * others, this button's spacing will no longer match its siblings.
     */
    internal val addTaskButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(size = 18.dp),
        )
        Spacer(
            modifier = Modifier
                .width(width = 4.dp),
        )
        Text(
            text = stringResource(
                id = R.string.garment_task_add,
            ),
        )
    }
}
