package com.allevel.logistics.refinedOil.check.comm;

/**
 * The data part of a fuse/upload reply, read by Gson and handed to UploadCallback.
 */
public class FileUploadResponse {
}
