// Stand-in for the host ad framework's ad parameters (host code that loads the agents, not rebuilt):
// it keeps, in order, what its methods were told, so the host can print it.
package com.vimedia.ad.common;

import java.util.ArrayList;
import java.util.List;

public class ADParam {
    private final int id;
    private final String code;
    private final String positionName;
    public final List<String> told = new ArrayList<>();

    public ADParam(int id, String code, String positionName) {
        this.id = id;
        this.code = code;
        this.positionName = positionName;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getPositionName() {
        return positionName;
    }

    public void onDataLoaded() {
        told.add("onDataLoaded");
    }

    public void setStatusLoadSuccess() {
        told.add("setStatusLoadSuccess");
    }

    public void setStatusLoadFail(String errorCode, String msg) {
        told.add("setStatusLoadFail(" + errorCode + ", " + msg + ")");
    }

    public void onADShow() {
        told.add("onADShow");
    }

    public void onADReward() {
        told.add("onADReward");
    }

    public void onClicked() {
        told.add("onClicked");
    }

    public void openSuccess() {
        told.add("openSuccess");
    }

    public void openFail(String errorCode, String msg) {
        told.add("openFail(" + errorCode + ", " + msg + ")");
    }

    public void setStatusClosed() {
        told.add("setStatusClosed");
    }

    @Override
    public String toString() {
        return positionName + " " + told;
    }
}
