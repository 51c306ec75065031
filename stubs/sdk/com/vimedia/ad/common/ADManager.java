// Stand-in for the host ad framework's ad manager (host code that loads the agents, not rebuilt):
// it keeps the positions it was asked to close.
package com.vimedia.ad.common;

import java.util.ArrayList;
import java.util.List;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();
    public final List<String> closedPositions = new ArrayList<>();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public void closeAD(String positionName) {
        closedPositions.add(positionName);
    }
}
