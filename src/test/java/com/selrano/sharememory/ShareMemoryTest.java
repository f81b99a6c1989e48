/*
 * Tests a named shared-memory channel with JUnit: one object opens the name as writer, another
 * opens it as reader, and frames written are read back whole and in order. After each test both
 * objects are deinitialised so the name is free again.
 */
package com.selrano.sharememory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ShareMemoryTest
{
	ShareMemory writer = new ShareMemory();
	ShareMemory reader = new ShareMemory();
	byte[] buffer = new byte[8];

	@After
	public void release()
	{
		reader.Deinit();
		writer.Deinit();
	}

	void open()
	{
		// The writer opens first, because a reader cannot open a name nobody created.
		writer.Init("TEST_MEM", false, 10, 8);
		reader.Init("TEST_MEM", true, 10, 8);
	}

	@Test
	public void initOpensOnceAndFailsWithoutWriter()
	{
		// With no writer, the reader's open fails: Read then gives -1 and IsStop reports true.
		assertTrue(reader.Init("TEST_MEM", true, 10, 8) < 0);
		assertEquals(-1, reader.Read(buffer, 8));
		assertTrue(reader.IsStop());
		assertEquals(0, writer.Init("TEST_MEM", false, 10, 8));
		assertEquals(0, writer.Init("TEST_MEM", false, 10, 8));
		assertEquals(0, reader.Init("TEST_MEM", true, 10, 8));
	}

	@Test
	public void writePassesFramesWholeAndInOrder()
	{
		open();
		for (String frame : new String[] { "first", "two" })
		{
			assertEquals(frame.length(), writer.Write(frame.getBytes(), frame.length()));
			assertEquals(frame.length(), reader.Read(buffer, 8));
			assertEquals(frame, new String(buffer, 0, frame.length()));
		}
		// Both frames were consumed, so an empty channel reads as -1.
		assertEquals(-1, reader.Read(buffer, 8));
		// Nine bytes exceed the 8-byte frame size given to Init.
		assertTrue(writer.Write(new byte[9], 9) < 0);
	}

	@Test
	public void stopIsSeenByTheReader()
	{
		open();
		assertFalse(reader.IsStop());
		writer.Stop();
		assertTrue(reader.IsStop());
	}

	@Test
	public void deinitReleasesTheName()
	{
		writer.Init("TEST_MEM", false, 10, 8);
		assertEquals(0, writer.Deinit());
		assertEquals(0, writer.Deinit());
		assertEquals(-1, writer.Write(buffer, 1));
		// Once the only writer has released the name, a reader can no longer attach.
		assertTrue(reader.Init("TEST_MEM", true, 10, 8) < 0);
	}
}
