/*
 * Contract for parsing a reply from its op code and raw bytes.
 */
package com.melverio.game.word.net.response;

import org.apache.mina.core.buffer.IoBuffer;

public interface IResponse {

    void read(int op, IoBuffer buffer);
}
