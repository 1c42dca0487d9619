/*
 * A node inside a Subsection of a closed or branched pipe line; the presenter reads it both as
 * itself and as a NodeInfoResp.
 */
package com.nortalor.draw.pojos;

public class NodeDevs extends NodeInfoResp {
}
