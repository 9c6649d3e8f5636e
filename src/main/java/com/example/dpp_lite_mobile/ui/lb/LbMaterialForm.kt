/*
 * Builds the material request cart screen from the ViewModel's state flow and sends every user
 * action back to the ViewModel as a call. The screen shows a spinner while the catalog loads, an
 * error with a retry button if loading failed, and otherwise the form. The form has four sections:
 * textiles, components, band fabrics and threads. In each section, every line in the state's line
 * list becomes a card. Its dropdown is filled from that type's stock list, and every setter is
 * addressed by the line's key. Two LaunchedEffects turn one-shot state (a created id, a submit
 * error) into toasts and hand them back through consumeCreated and consumeSubmitError.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.dropdownFieldHeight
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * 자재 신청 등록 화면. 원단·부자재·밴드원단·부자재(실)을 품목 유형별로 묶어,
 * 유형별 재고 목록에서 품목을 고르고 선택한 품목마다 수량(원단은 단위 포함)을 입력한다.
 * 등록되면 토스트를 띄운 뒤 [onCreated]로 알린다.
 */
@Composable
fun LbMaterialFormScreen(
    vm: LbMaterialFormViewModel,
    onClose: () -> Unit,
    onCreated: () -> Unit,
) {
    // The state is read through a delegate, so each recomposition sees the latest snapshot. Both
    // effects below and the branch choice further down depend on this one value.
    val state by vm.state.collectAsState()
    val context = LocalContext.current

    // The effect is keyed on createdId, so it re-runs only when that id changes. A null id does
    // nothing. The id is handed back through consumeCreated before onCreated runs, so the
    // ViewModel is told the result was handled before the caller reacts to it.
    LaunchedEffect(state.createdId) {
        if (state.createdId != null) {
            Toast.makeText(
                context,
                R.string.lb_material_created_toast,
                Toast.LENGTH_SHORT,
            ).show()
            vm.consumeCreated()
            onCreated()
        }
    }

    // The effect is keyed on submitError and re-runs only when the error value changes. The early
    // return makes a null error a no-op.
    LaunchedEffect(state.submitError) {
        val error = state.submitError ?: return@LaunchedEffect
        // Item names are added to the message only when both conditions hold. For example,
        // InsufficientStock with items named A and B gives the insufficient-stock string with "A,
        // B" inserted. InsufficientStock with an empty list, or any other error, falls back to the
        // generic text from materialErrorRes.
        val message = if (
            error == LbMaterialError.InsufficientStock &&
            state.insufficientItems.isNotEmpty()
        ) {
            // 부족 품목 이름을 안내에 그대로 드러낸다.
            val names = state.insufficientItems.joinToString(", ") { it.name }
            context.getString(R.string.lb_material_error_insufficient, names)
        } else {
            context.getString(materialErrorRes(error))
        }
        // The toast is shown before consumeSubmitError, so the message is built from the state as
        // it was when the error arrived.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        vm.consumeSubmitError()
    }

    Scaffold(
        containerColor = qcPageBackground,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "신청 카트",
                        style = MaterialTheme.typography.titleMedium,
                        color = qcStrongText,
                        fontWeight = FontWeight.Bold,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(R.string.common_close),
                            tint = qcStrongText,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = qcPageBackground),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Branch order decides precedence. Loading wins over an error, and the form appears
            // only when the catalog is neither loading nor failed.
            when {
                state.catalogLoading -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                state.catalogError != null -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The !! is needed because state is a delegated property, which Kotlin
                            // cannot smart-cast. The enclosing branch has already checked that
                            // catalogError is non-null.
                            Text(
                                text = stringResource(materialErrorRes(state.catalogError!!)),
                                modifier = Modifier.padding(horizontal = 24.dp),
                                color = MaterialTheme.colorScheme.error,
                            )
                            Spacer(Modifier.height(12.dp))
                            // The retry handler is whatever LbMaterialFormLoadCatalog(vm) returns,
                            // and it is passed straight to onClick. That value is computed during
                            // composition, not on each click.
                            TextButton(onClick = LbMaterialFormLoadCatalog(vm)) { Text(stringResource(R.string.common_retry)) }
                        }
                    }
                }

                else -> FormBody(state = state, viewModel = vm)
            }
        }
    }
}

/**
 * Renders the four line sections from the current state. Edits go to the ViewModel by line key,
 * and the form changes only after the ViewModel publishes new state.
 */
@Composable
private fun FormBody(
    state: LbMaterialFormUiState,
    viewModel: LbMaterialFormViewModel,
) {
    // 스크롤되는 품목별 섹션 아래에 등록 버튼을 고정한다.
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the scrolling column all the height the submit button below does not
        // use. This keeps the button on screen however many lines are added.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            // ── 원단 ──
            FormSectionHeader(R.string.lb_inventory_tab_textiles)
            // Every textile line gets the same full textile stock list in its dropdown. The line's
            // key is what tells setTextile, setTextileAmount and setTextileUnit which line to
            // change.
            state.textileLines.forEach { line ->
                LineCard(onRemove = { viewModel.removeTextileLine(line.key) }) {
                    // With a textile selected, the field shows "id · name", for example "T1 ·
                    // Cotton". With nothing selected, orEmpty yields an empty string so the
                    // placeholder shows instead. Each option also shows the stock length through
                    // formatMeters.
                    CompactDropdownField(
                        line.textile?.let { "${it.textileId} · ${it.name}" }
                            .orEmpty(),
                        label = null,
                        placeholder = stringResource(R.string.lb_material_pick_textile),
                    ) { close ->
                        state.textiles.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.lb_material_textile_option,
                                            item.textileId,
                                            item.name,
                                            formatMeters(item.lengthMeters),
                                        ),
                                    )
                                },
                                onClick = {
                                    viewModel.setTextile(line.key, item)
                                    close()
                                },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Textile amounts accept a decimal point. The border turns red whenever
                        // line.value is null, whatever the raw text is.
                        AmountField(
                            value = line.amount,
                            labelRes = R.string.lb_material_field_amount,
                            isError = line.value == null,
                            decimal = true,
                            onValueChange = { viewModel.setTextileAmount(line.key, it) },
                            modifier = Modifier.weight(1f),
                        )
                        // This unit dropdown passes its modifier and label by position, not by
                        // name. Its options come from LB_TEXTILE_UNITS, and picking one calls
                        // setTextileUnit for this line only.
                        CompactDropdownField(
                            line.unit,
                            Modifier.weight(1f),
                            stringResource(R.string.lb_material_field_unit),
                        ) { close ->
                            LB_TEXTILE_UNITS.forEach { unit ->
                                DropdownMenuItem(
                                    text = { Text(unit) },
                                    onClick = {
                                        viewModel.setTextileUnit(line.key, unit)
                                        close()
                                    },
                                )
                            }
                        }
                    }
                }
            }
            // The method reference calls addTextileLine with no arguments, so the ViewModel
            // decides the new line's key and initial values.
            AddLineButton(R.string.lb_material_add_textile, viewModel::addTextileLine)

            // ── 부자재 ──
            FormSectionHeader(R.string.lb_inventory_tab_components)
            // Component lines follow the same pattern as textiles, but their options show a stock
            // quantity instead of a length.
            state.componentLines.forEach { line ->
                LineCard(onRemove = { viewModel.removeComponentLine(line.key) }) {
                    // Shows "componentId · name" for the chosen component, or an empty string so
                    // the placeholder appears.
                    CompactDropdownField(
                        line.component?.let { "${it.componentId} · ${it.name}" }
                            .orEmpty(),
                        label = null,
                        placeholder = stringResource(R.string.lb_material_pick_component),
                    ) { close ->
                        state.components.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.lb_material_count_option,
                                            item.componentId,
                                            item.name,
                                            item.quantity,
                                        ),
                                    )
                                },
                                onClick = {
                                    viewModel.setComponent(line.key, item)
                                    close()
                                },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // decimal = false limits the count to digits. The field spans the full width
                    // because there is no unit beside it.
                    AmountField(
                        value = line.count,
                        labelRes = R.string.lb_material_field_count,
                        isError = line.value == null,
                        decimal = false,
                        onValueChange = { viewModel.setComponentCount(line.key, it) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // addComponentLine is passed by reference, so the ViewModel creates the new line and
            // its key.
            AddLineButton(R.string.lb_material_add_component, viewModel::addComponentLine)

            // ── 밴드원단 ──
            FormSectionHeader(R.string.lb_inventory_tab_band_fabrics)
            // Band fabric items are labelled by componentId, but they reuse the textile option
            // format with a length in meters. They also share LB_TEXTILE_UNITS, so their
            // amount-and-unit row mirrors the textile row.
            state.bandFabricLines.forEach { line ->
                LineCard(onRemove = { viewModel.removeBandFabricLine(line.key) }) {
                    // Shows "componentId · name" once a band fabric is selected, or an empty
                    // string so the placeholder appears.
                    CompactDropdownField(
                        line.bandFabric?.let { "${it.componentId} · ${it.name}" }
                            .orEmpty(),
                        label = null,
                        placeholder = stringResource(R.string.lb_material_pick_band_fabric),
                    ) { close ->
                        state.bandFabrics.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.lb_material_textile_option,
                                            item.componentId,
                                            item.name,
                                            formatMeters(item.lengthMeters),
                                        ),
                                    )
                                },
                                onClick = {
                                    viewModel.setBandFabric(line.key, item)
                                    close()
                                },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Band fabric amounts accept a decimal point. The field is marked as an
                        // error while line.value is null.
                        AmountField(
                            value = line.amount,
                            labelRes = R.string.lb_material_field_amount,
                            isError = line.value == null,
                            decimal = true,
                            onValueChange = { viewModel.setBandFabricAmount(line.key, it) },
                            modifier = Modifier.weight(1f),
                        )
                        // Unit choices for band fabrics come from the same LB_TEXTILE_UNITS list
                        // as textiles. Picking one calls setBandFabricUnit for this line's key.
                        CompactDropdownField(
                            line.unit,
                            Modifier.weight(1f),
                            stringResource(R.string.lb_material_field_unit),
                        ) { close ->
                            LB_TEXTILE_UNITS.forEach { unit ->
                                DropdownMenuItem(
                                    text = { Text(unit) },
                                    onClick = {
                                        viewModel.setBandFabricUnit(line.key, unit)
                                        close()
                                    },
                                )
                            }
                        }
                    }
                }
            }
            // addBandFabricLine is passed by reference, so the ViewModel creates the new band
            // fabric line and its key.
            AddLineButton(R.string.lb_material_add_band_fabric, viewModel::addBandFabricLine)

            // ── 부자재(실) ──
            FormSectionHeader(R.string.lb_inventory_tab_threads)
            // Thread lines use threadId in their label and show a stock quantity in each option.
            // The request itself is entered as a whole number of rolls.
            state.threadLines.forEach { line ->
                LineCard(onRemove = { viewModel.removeThreadLine(line.key) }) {
                    // Shows "threadId · name" once a thread is selected, or an empty string so the
                    // placeholder appears.
                    CompactDropdownField(
                        line.thread?.let { "${it.threadId} · ${it.name}" }.orEmpty(),
                        label = null,
                        placeholder = stringResource(R.string.lb_material_pick_thread),
                    ) { close ->
                        state.threads.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        stringResource(
                                            R.string.lb_material_count_option,
                                            item.threadId,
                                            item.name,
                                            item.quantity,
                                        ),
                                    )
                                },
                                onClick = {
                                    viewModel.setThread(line.key, item)
                                    close()
                                },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Rolls accept digits only. The field is marked as an error while line.value
                    // is null.
                    AmountField(
                        value = line.rolls,
                        labelRes = R.string.lb_material_field_rolls,
                        isError = line.value == null,
                        decimal = false,
                        onValueChange = { viewModel.setThreadRolls(line.key, it) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // addThreadLine is passed by reference, so the ViewModel creates the new thread line
            // and its key.
            AddLineButton(R.string.lb_material_add_thread, viewModel::addThreadLine)

            // The empty hint depends on state.lineCount, not on checking the four lists here. It
            // appears only when that count is zero.
            if (state.lineCount == 0) {
                Text(
                    text = stringResource(R.string.lb_material_form_empty),
                    modifier = Modifier.padding(top = 12.dp),
                    color = qcMutedText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(16.dp))
        }

        // The button sits outside the scrolling column, so it stays visible. Whether it is enabled
        // depends only on state.canSubmit, and a tap calls submit with no arguments.
        Button(
            onClick = viewModel::submit,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(48.dp),
            enabled = state.canSubmit,
            shape = appButtonShape,
        ) {
            Text(text = "신청하기", fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Emits a spacer, a title and a spacer straight into the caller's Column without a wrapper. This
 * gives every section 12dp of space above its title and 6dp below.
 */
@Composable
private fun FormSectionHeader(titleRes: Int) {
    Spacer(Modifier.height(12.dp))
    Text(
        text = stringResource(titleRes),
        color = qcStrongText,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleSmall,
    )
    Spacer(Modifier.height(6.dp))
}

/**
 * Wraps one line's fields in a bordered, flat card with a close icon on the right. Pressing the
 * icon calls onRemove, which each section binds to its own remove method and the line's key.
 */
@Composable
private fun LineCard(onRemove: () -> Unit, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        colors = CardDefaults.cardColors(containerColor = qcCardFill),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, qcCardBorder),
    ) {
        // The end padding is 0 because the IconButton has its own touch area, which already spaces
        // it from the card edge.
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) lets the fields take whatever width the remove button does not need, so
            // the icon never gets pushed off the card.
            Column(modifier = Modifier.weight(1f)) { content() }
            IconButton(onClick = onRemove) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.lb_material_remove_line),
                )
            }
        }
    }
}

/**
 * A full-width text button with an add icon and the given label. The icon's contentDescription is
 * null because the label text already names the action.
 */
@Composable
private fun AddLineButton(labelRes: Int, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        content = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(stringResource(labelRes))
    },
    )
}

/**
 * 수량(원단은 길이) 입력 필드. 소수 입력 필드는 소수점을, 그 외는 정수만 받기 위해
 * 숫자 키패드를 띄우고 허용되지 않는 글자는 걸러낸다.
 */
@Composable
private fun AmountField(
    value: String,
    labelRes: Int,
    isError: Boolean,
    decimal: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        // The error color depends only on the isError flag passed in. The text typed into this
        // field does not change it.
        val borderColor = if (isError) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.outline
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dropdownFieldHeight)
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The value shown always comes from the caller. An edit is applied only when it is
            // passed to onValueChange and comes back in new state.
            BasicTextField(
                value = value,
                onValueChange = { next ->
                    // 허용: 숫자, (소수 입력만) 소수점 1개. 그 외 입력은 무시한다.
                    val allowed = next.all { it.isDigit() || (decimal && it == '.') }
                    if (allowed && next.count { it == '.' } <= 1) {
                        // A failing edit is dropped as a whole, not stripped down to its allowed
                        // characters. In a decimal field, "12.5" passes, while "12.5." (two dots)
                        // and "1,000" are rejected and the previous text stays. In an integer
                        // field, "3." is rejected. An empty string passes both checks, so the
                        // field can be cleared.
                        onValueChange(next)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (decimal) KeyboardType.Decimal else KeyboardType.Number,
                ),
                singleLine = true,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            )
        }
    }
}
