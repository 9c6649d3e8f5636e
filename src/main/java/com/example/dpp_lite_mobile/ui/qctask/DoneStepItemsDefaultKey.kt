package com.example.dpp_lite_mobile.ui.qctask

// Default item key/content type: always null
object DoneStepItemsDefaultKey : Function1<Any?, Any?> {
                        /**
                         * A null key makes the lazy list key each item by position.
                         */
                        override fun invoke(item: Any?): Any? {
                            return null
                        }
                    }
