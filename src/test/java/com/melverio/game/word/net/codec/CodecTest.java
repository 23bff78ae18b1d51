/*
 * Drives WordCodecFactory's encoder and decoder through a MINA ProtocolCodecSession, which queues
 * what they output, and compares the result with frames built by hand. A frame is three big-endian
 * shorts followed by a UTF-8 JSON body. The shorts are the length (the 4 bytes of op and body
 * length plus the body), the op and the body length.
 */
package com.melverio.game.word.net.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melverio.game.word.application.client.codec.WordCodecFactory;
import com.melverio.game.word.application.client.handler.BaseResponseHandler;
import com.melverio.game.word.application.client.handler.ClientResponseHandlerFactory;
import com.melverio.game.word.application.client.request.BaseRequest;
import com.melverio.game.word.application.client.request.LoginRequest;
import com.melverio.game.word.main.UserDataManager;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class CodecTest {

	private final ProtocolCodecSession session = new ProtocolCodecSession();
	{
		// A socket's reads may end inside a frame.
		session.setTransportMetadata(new DefaultTransportMetadata("mina", "socket", false, true,
				SocketAddress.class, IoSessionConfig.class, Object.class));
	}
	private final WordCodecFactory codec = new WordCodecFactory(new ClientResponseHandlerFactory());

	/**
	 * Only the first buffer the encoder queued is taken, so a request must be written as one
	 * buffer for the comparison to match.
	 */
	private byte[] encode(Object request) throws Exception {
		codec.getEncoder(session).encode(session, request, session.getEncoderOutput());
		IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	@Test
	public void baseRequestIsFramedAsLengthOpBodyLengthAndJson() throws Exception {
		byte[] body = "{\"op\":3719}".getBytes(StandardCharsets.UTF_8);
		IoBuffer expected = IoBuffer.allocate(6 + body.length);
		// For the 11-byte body the frame is 17 bytes: length 15, op 3719 and body length 11.
		expected.putShort((short) (4 + body.length)).putShort((short) 3719).putShort((short) body.length).put(body);

		assertArrayEquals(expected.array(), encode(new BaseRequest(3719)));
	}

	@Test
	public void loginRequestSendsLoginDataThenTheVersionFrame() throws Exception {
		// login.data is read from the working directory, as UserDataManager reads it, so the test
		// needs that file to be present.
		byte[] loginData = Files.readAllBytes(Paths.get(UserDataManager.LOGIN_DATA_FILE));
		byte[] version = "{\"CURRENT_VERSION\":\"1.31\"}".getBytes(StandardCharsets.UTF_8);
		IoBuffer expected = IoBuffer.allocate(loginData.length + 6 + version.length);
		// The version frame's length is 30, which is 4 plus its 26-byte body.
		expected.put(loginData).putShort((short) 30).putShort((short) 201).putShort((short) version.length).put(version);

		assertArrayEquals(expected.array(), encode(new LoginRequest()));
	}

	@Test
	public void decoderWaitsForTheWholeFrame() throws Exception {
		byte[] body = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
		IoBuffer frame = IoBuffer.allocate(6 + body.length);
		frame.putShort((short) (4 + body.length)).putShort((short) 102).putShort((short) body.length).put(body).flip();
		byte[] bytes = frame.array();

		// The first 5 bytes end inside the body-length short. prefixedDataAvailable sees a length
		// of 16 with only 3 bytes after it, so nothing is decoded and the bytes are kept for the
		// next call.
		codec.getDecoder(session).decode(session, IoBuffer.wrap(bytes, 0, 5), session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		// The rest completes the 18-byte frame, and the cumulative decoder joins both parts and
		// emits one handler.
		codec.getDecoder(session).decode(session, IoBuffer.wrap(bytes, 5, bytes.length - 5), session.getDecoderOutput());

		BaseResponseHandler handler = (BaseResponseHandler) session.getDecoderOutputQueue().poll();
		// Op 102 has no rule in the factory, so a BaseResponseHandler carries it, and its toString
		// shows the op and the parsed body.
		assertEquals("BaseResponseHandler 102 {\"result\":0}", handler.toString());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
	}
}
