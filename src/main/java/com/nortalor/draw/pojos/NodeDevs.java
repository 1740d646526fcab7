/*
 * Adds no members; a separate serializable type with every NodeInfoResp field.
 */
package com.nortalor.draw.pojos;

import java.io.Serializable;

public class NodeDevs extends NodeInfoResp implements Serializable
{

}
