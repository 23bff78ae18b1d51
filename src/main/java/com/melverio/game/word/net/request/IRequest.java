/*
 * Contract for outgoing messages: length() reports a size, and write() puts the request's bytes
 * into the given buffer.
 */
package com.melverio.game.word.net.request;

import org.apache.mina.core.buffer.IoBuffer;

public interface IRequest {

    int length();
    
    void write(IoBuffer buffer);
}
