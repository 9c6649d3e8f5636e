package com.example.dpp_lite_mobile.ui.login

/** 登录页"两步走"的步骤：先输入手机号，再输入密码。 */
enum class LoginStep { Phone, Password }
