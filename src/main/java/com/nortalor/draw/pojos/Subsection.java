/*
 * Adds a list of NodeDevs to what NodeInfoResp holds; the setter keeps the given list reference as
 * it is.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;
import java.util.List;

public class Subsection extends NodeInfoResp implements Serializable {
    List<NodeDevs> nodeDevs;

    public List<NodeDevs> getNodeDevs() {
        return nodeDevs;
    }

    public void setNodeDevs(List<NodeDevs> nodeDevs) {
        this.nodeDevs = nodeDevs;
    }

}
