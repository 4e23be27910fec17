/*
 * Gives every fragment subclass a logger named after its concrete runtime class.
 */
package com.melremex.ko.base;

import androidx.fragment.app.Fragment;

import lib.common.core.log.LogContext;

public abstract class BaseFragment extends Fragment {

    protected LogContext logger;

    public BaseFragment(){
        logger = new LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    }
}
