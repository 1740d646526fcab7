/*
 * Subclass of RespModel that adds no members, inheriting all of its fields and methods.
 */
package com.nortalor.entity;

import com.nortalor.http.RespModel;

public class LocationUploadResp extends RespModel {
}
