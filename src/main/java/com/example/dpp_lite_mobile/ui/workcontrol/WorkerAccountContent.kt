/*
 * Draws a summary row for one account: an avatar, then the name, then the employee number and role
 * below it in smaller, muted text. The account is fixed when the object is built. The invoke
 * method takes a column scope but never uses it and lays out its own padded row.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.home.roleDisplay

internal class WorkerAccountContent(
    private val acc: AccountDto
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is loaded by the account's profile image id at 40 dp.
            Avatar(fileId = acc.profileImageId, size = 40.dp)
            Spacer(Modifier.Companion.width(12.0.dp))
            // Weight 1f makes the text column fill the width beside the avatar, so a long name is
            // cut off with an ellipsis on one line.
            Column(Modifier.Companion.weight(1f)) {
                Text(
                    acc.name,
                    fontWeight = FontWeight.Companion.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Companion.Ellipsis
                )
                // "%05d" zero-pads the employee number to at least five digits, so 42 becomes
                // 00042. The padded number fills the rw_employee_number string, followed by a
                // middle dot and the role text from roleDisplay.
                Text(
                     text = "${
                        stringResource(
                            R.string.rw_employee_number,
                            "%05d".format(acc.employeeNumber)
                        )
                    }  ·  ${roleDisplay(acc.role)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
