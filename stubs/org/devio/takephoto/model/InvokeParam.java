// Stand-in for the TakePhoto library (org.devio.takephoto, not served): a pending permission request.
package org.devio.takephoto.model;

public class InvokeParam {
}
