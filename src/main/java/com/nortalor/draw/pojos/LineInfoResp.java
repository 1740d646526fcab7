/*
 * Extends the node record with a node list and a Subsection list, each stored and returned by
 * reference.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;
import java.util.List;

public class LineInfoResp extends NodeInfoResp  implements Serializable {

    List<NodeInfoResp> nodeDevs;
    private List<Subsection> subsectionList;


    public List<NodeInfoResp> getNodeDevs() {
        return nodeDevs;
    }

    public void setNodeDevs(List<NodeInfoResp> nodeDevs) {
        this.nodeDevs = nodeDevs;
    }

    /**
     * Accessors are named subsection, so that is the bean property, not subsectionList.
     */
    public List<Subsection> getSubsection() {
        return subsectionList;
    }

    public void setSubsection(List<Subsection> subsectionList) {
        this.subsectionList = subsectionList;
    }
}
