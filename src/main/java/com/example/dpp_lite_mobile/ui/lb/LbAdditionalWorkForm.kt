/*
 * Renders the screen for creating or editing an additional-work entry, driven by the state of
 * LbAdditionalWorkFormViewModel, which is collected as Compose state. The screen shows a spinner,
 * a load error with a retry button, or the form body. In the form, the user picks a schedule, then
 * a batch inside that schedule, then edits rows of account, task and quantity, with a read-only
 * total. The submit button sits below the scrolling area. Each user action is sent to a view-model
 * method. The screen reacts to the saved and submitError flags with toasts, then consumes each
 * flag so it acts only once.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.CompactDropdownField
import com.example.dpp_lite_mobile.ui.common.qcCardBorder
import com.example.dpp_lite_mobile.ui.common.qcCardFill
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcPageBackground
import com.example.dpp_lite_mobile.ui.common.qcStrongText
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LbAdditionalWorkFormScreen(
  vm: LbAdditionalWorkFormViewModel,
  onClose: () -> Unit,
  onSaved: () -> Unit,
) {
  // Every new state emission recomposes the whole screen, so each branch below reads the latest
  // snapshot.
  val state by vm.state.collectAsState()
  val context = LocalContext.current

  //발행/수정 성공 → 토스트 + 뒤로
  LaunchedEffect(state.saved) {
    if (state.saved) {
      Toast.makeText(context, R.string.lb_aw_saved_toast, Toast.LENGTH_SHORT).show()
      vm.consumeSaved()
      onSaved()
    }
  }
  // Keyed on the error value, so a null error does nothing. Clearing it through consumeSubmitError
  // lets the same error, if it happens again, change the key from null and toast a second time.
  LaunchedEffect(state.submitError) {
    state.submitError?.let {
      Toast.makeText(context, awErrorRes(it), Toast.LENGTH_LONG).show()
      vm.consumeSubmitError()
    }
  }

  // The title chooses the "new" text when editingId is null and the "edit" text otherwise,
  // matching the submit button label further down.
  Scaffold(
    containerColor = qcPageBackground,
    topBar = {
      TopAppBar(
        title = {
          Text(
            stringResource(
              if (state.editingId == null) R.string.lb_aw_new else R.string.lb_aw_edit_title,
            ),
          )
        },
        navigationIcon = {
          IconButton(onClick = onClose) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
          }
        },
        colors = TopAppBarDefaults.topAppBarColors(
          containerColor = qcPageBackground,
        ),
      )
    },
  ) { padding ->
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
      // Branch order matters: loading wins over loadError, so a stale error stays hidden while a
      // reload runs. The form body appears only when neither is set.
      when {
        state.loading -> {
          Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
          }
        }
        state.loadError != null -> {
          Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
              // The !! is needed because state is a delegated property, and Kotlin does not
              // smart-cast delegated reads even after the null check in the branch condition.
              Text(
                text = stringResource(awErrorRes(state.loadError!!)),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(horizontal = 24.dp),
              )
              Spacer(Modifier.height(12.dp))
              // Retry calls loadCatalog again, which should move the state back through loading.
              TextButton(onClick = vm::loadCatalog) { Text("↻") }
            }
          }
        }
        else -> AwFormBody(state, vm)
      }
    }
  }
}

/**
 * 발행 폼. 일정→배치 선택 후 작업 행을 편집합니다(lb_aw_pick_batch_first).
 * 담당자(계정) 행 × 작업 × 수량, 총액(읽기전용).
 */
@Composable
private fun AwFormBody(state: LbAwFormUiState, model: LbAdditionalWorkFormViewModel) {
  // The outer column splits the height: the scrolling column takes the remaining space through
  // weight(1f), and the submit button stays below it.
  Column(modifier = Modifier.fillMaxSize()) {
    //본문만 스크롤 — 발행 버튼은 항상 노출.
    Column(
      modifier = Modifier
        .weight(1f)
        .verticalScroll(rememberScrollState())
        .padding(horizontal = 16.dp),
    ) {
        Spacer(Modifier.height(8.dp))

        // The content lambda receives a close callback. Each item first reports the choice to the
        // model, then closes the menu.
        CompactDropdownField(
          value = state.scheduleLabel,
          label = stringResource(R.string.lb_aw_field_schedule),
          placeholder = stringResource(R.string.lb_aw_pick_schedule),
          height = 52.dp,
        ) { close ->
          for (s in state.schedules) {
            DropdownMenuItem(
              text = { Text(listOf(s.poNumber, s.title).filter { it.isNotBlank() }.joinToString(" · ")) },
              onClick = { model.selectSchedule(s); close() },
            )
          }
        }

        Spacer(Modifier.height(10.dp))

        //배치는 선택된 일정에 귀속 — 배치 없으면 비활성.
        val selectedSchedule = state.schedules.firstOrNull { it.id == state.scheduleId }
        val batches = selectedSchedule?.items.orEmpty()
        CompactDropdownField(
          value = state.batchLabel,
          label = stringResource(R.string.lb_aw_field_batch),
          enabled = batches.isNotEmpty(),
          placeholder = stringResource(R.string.lb_aw_pick_batch),
          height = 52.dp,
        ) { close ->
          for (b in batches) {
            // Both itemId and batchId are passed, and the later branches check state.itemId to
            // decide whether rows can be shown.
            DropdownMenuItem(
              text = { Text("${b.batchId} · ${b.garmentName}") },
              onClick = { model.selectBatch(b.itemId, b.batchId); close() },
            )
          }
        }

        Spacer(Modifier.height(14.dp))

        //작업 행 — 배치 선택 후 표시.
        when {
          state.tasksLoading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
          }
          state.noTasks -> Text(
            stringResource(R.string.lb_aw_no_tasks),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
          )
          state.itemId == null -> Text(
            stringResource(R.string.lb_aw_pick_batch_first),
            color = qcMutedText,
            style = MaterialTheme.typography.bodySmall,
          )
          else -> {
            for (row in state.rows) {
              AwRowCard(state, row, model)
            }
            // The add button stays visible when the row list is empty, so the hint below appears
            // together with a way to add the first row.
            TextButton(onClick = model::addRow, modifier = Modifier.fillMaxWidth()) {
              Icon(Icons.Default.Add, null)
              Spacer(Modifier.width(4.dp))
              Text(stringResource(R.string.lb_aw_add_row))
            }
            if (state.rows.isEmpty()) {
              Text(
                stringResource(R.string.lb_aw_form_empty),
                color = qcMutedText,
                style = MaterialTheme.typography.bodySmall,
              )
            }
          }
        }

        Spacer(Modifier.height(12.dp))

        //총액(읽기전용).
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(
            stringResource(R.string.lb_aw_total),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = qcStrongText,
          )
          // The total comes from state.totalAmount and is only displayed here. The screen never
          // sums the rows itself.
          Text(
            stringResource(R.string.lb_aw_lak, formatLak(state.totalAmount)),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = qcStrongText,
          )
        }

        Spacer(Modifier.height(16.dp))
    }
      // The button is outside the scroll container, so it stays visible, and canSubmit alone
      // decides whether it is enabled.
      Button(
        onClick = model::submit,
        enabled = state.canSubmit,
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp)
          .height(48.dp),
        shape = appButtonShape,
      ) {
        Text(
          if (state.editingId == null) stringResource(R.string.lb_aw_submit)
          else stringResource(R.string.lb_aw_save),
        )
      }
      Spacer(Modifier.height(16.dp))
  }
}

/** 담당자(계정) 행 1장 — 담당자·작업·수량·금액. */
@Composable
private fun AwRowCard(
  state: LbAwFormUiState,
  row: LbAwRow,
  model: LbAdditionalWorkFormViewModel,
) {
  Card(
    modifier = Modifier
      .fillMaxWidth()
      .padding(bottom = 8.dp),
    border = BorderStroke(1.dp, qcCardBorder),
    colors = CardDefaults.cardColors(containerColor = qcCardFill),
    elevation = CardDefaults.cardElevation(0.dp),
  ) {
    // End padding is zero, so the trailing delete IconButton supplies the right-hand spacing
    // itself.
    Row(
      modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
      verticalAlignment = Alignment.Top,
    ) {
      Column(modifier = Modifier.weight(1f)) {
        //담당자(계정) 선택 — 사번 5자리 + 이름
        CompactDropdownField(
          value = row.account?.let { "${it.name} · ${it.position}" } ?: "",
          placeholder = stringResource(R.string.lb_aw_pick_account),
          height = 44.dp,
        ) { close ->
          for (a in state.accounts) {
            DropdownMenuItem(
              text = {
                Text(
                  stringResource(
                    R.string.lb_aw_account_option,
                    "%05d".format(a.employeeNumber),
                    a.name,
                  ),
                )
              },
              onClick = { model.setRowAccount(row.key, a); close() },
            )
          }
        }

        Spacer(Modifier.height(8.dp))

        //작업 선택 — 이름 + 단가
        CompactDropdownField(
          value = row.task?.name ?: "",
          placeholder = stringResource(R.string.lb_aw_pick_task),
          height = 44.dp,
        ) { close ->
          for (t in state.tasks) {
            // Each option shows the task name and its unit price, formatted with formatLak.
            // Picking one calls setRowTask with this row's key.
            DropdownMenuItem(
              text = { Text(stringResource(R.string.lb_aw_task_option, t.name, formatLak(t.unitPrice))) },
              onClick = { model.setRowTask(row.key, t); close() },
            )
          }
        }

        Spacer(Modifier.height(8.dp))

        //수량 + 금액(읽기전용)
        Row(
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // The field shows the raw text in row.quantity, and every keystroke goes to
          // setRowQuantity by row.key. The error outline appears whenever row.qty is null, for
          // example for empty text.
          OutlinedTextField(
            value = row.quantity,
            onValueChange = { model.setRowQuantity(row.key, it) },
            modifier = Modifier
              .weight(1f)
              .heightIn(min = 56.dp),
            label = { Text(stringResource(R.string.lb_aw_field_quantity)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            isError = row.qty == null,
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
          )
          // The row amount comes from the row state and is read-only. This screen does not compute
          // it from quantity and price.
          Text(
            stringResource(R.string.lb_aw_lak, formatLak(row.amount)),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = qcStrongText,
          )
        }
      }

      // Rows are removed by key, not by position, so deleting one card does not target a shifted
      // neighbour.
      IconButton(onClick = { model.removeRow(row.key) }) {
        Icon(Icons.Default.Delete, contentDescription = null)
      }
    }
  }
}
