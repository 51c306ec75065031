package com.norneVio.adapter;

import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;

/**
 * What the host ad framework calls on an agent that it loads.
 */
public interface AdaperApi {
    /**
     * May be called with no arguments.
     */
    boolean init(String... args);

    void load(ADParam adParam);

    void open(ADParam adParam, ADContainer adContainer);

    void close(ADParam adParam);
}
