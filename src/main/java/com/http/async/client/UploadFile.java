/*
 * Holds one stream to upload with its file name and MIME type; a null name is reported as
 * "nofilename".
 */
package com.http.async.client;

import java.io.InputStream;

final class UploadFile
{
    public InputStream stream;
    public String fileName;
    public String mimeType;

    public final String getFileName()
    {
        return this.fileName != null ? this.fileName : "nofilename";
    }
}
