/*
 * Stand-in of TakePhoto's InvokeParam (com.jph.takephoto) for CapturePlugin, which only holds a
 * field of this type.
 */
package com.jph.takephoto.model;

public class InvokeParam {
}
