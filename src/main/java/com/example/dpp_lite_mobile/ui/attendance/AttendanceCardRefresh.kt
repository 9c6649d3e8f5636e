package com.example.dpp_lite_mobile.ui.attendance
