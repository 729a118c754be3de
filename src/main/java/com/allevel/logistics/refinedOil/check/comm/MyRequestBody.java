/*
 * Wraps an OkHttp RequestBody so that a subclass is told how far an upload has gone. Content type
 * and length come from the wrapped body. writeTo sends the wrapped body's bytes through a counting
 * ForwardingSink, which calls the abstract loading method each time the whole percentage sent goes
 * up.
 */
package com.allevel.logistics.refinedOil.check.comm;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 用于包装RequestBody,获取上传文件的进度
 */
public abstract class MyRequestBody extends RequestBody {

    /**
     * The wrapped body supplies the bytes, type and length; this class only observes the write.
     */
    private final RequestBody requestBody;
    private BufferedSink bufferedSink;

    public MyRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped body writes into a buffer over the counting sink; the flush pushes the last
        // buffered bytes through it before writeTo returns, so they are counted too.
        bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long total;
            long current;
            private int last=0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total length is fetched on the first write and kept for later writes.
                if (total == 0) {
                    //获取content的总字节长度
                    total = contentLength();
                }
                //incr current
                current += byteCount;
                // The integer percentage sent: 512 of 2048 bytes gives 25.
                int curr=(int) (current * 100 / total);
                // loading is called only when the percentage rises, with the previous percentage,
                // 100 as the total, and done set once every byte is counted.
                if (last< curr) {
                    loading(last,100,total == current);
                    last=curr;
                }

            }
        };
    }

    /**
     * Implemented by the subclass to receive each progress update from the counting sink.
     */
    public abstract void loading(long current, long total, boolean done);
}
