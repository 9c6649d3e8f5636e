package com.example.dpp_lite_mobile.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The one shape of the app's buttons. */
val appButtonShape: Shape = RoundedCornerShape(8.dp)
