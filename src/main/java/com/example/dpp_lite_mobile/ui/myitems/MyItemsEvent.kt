/*
 * Lists one-time outcomes of item actions, with drop results kept as their own separate set.
 */
package com.example.dpp_lite_mobile.ui.myitems

/** 用户可见的一次性事件。 */
enum class MyItemsEvent {
    NotOwner,
    NotFound,
    InvalidTransition,
    ActionFailed,

    /** 取消（drop）相关事件。 */
    DropSuccess,

    DropNotFound,
    DropInvalidTransition,
    DropFailed,

    ReReviewTriggered,
}
