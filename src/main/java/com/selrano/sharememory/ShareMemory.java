/*
 * Wraps the native shared-memory library behind one handle: Init creates and initializes a
 * context, Read, Write, Stop and IsStop use it, and Deinit releases it. Every method but Init
 * returns a fixed value while the handle is null, so calls before Init or after Deinit never reach
 * the native library.
 */
package com.selrano.sharememory;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public class ShareMemory
{
	public int Init(String name, boolean mode, int timeout, int size)
	{
		if (mHandle != null)
		{
			return 0;
		}

		mHandle = IShareMemory.instance.selrano_share_mem_create();
		// A negative result means failure, so the context is released and the handle cleared,
		// letting a later Init try again.
		int ret = IShareMemory.instance.selrano_share_mem_init(mode ? 1 : 0, timeout, size, name, mHandle);
		if (ret < 0)
		{
			System.out.print("init share memory failed[" + ret + "]: name=" + name + ", memSize=" + size + ", timeout=" + timeout
					+ "ms" + ", mode=" + (mode ? "read" : "write \n"));
			IShareMemory.instance.selrano_share_mem_deinit(mHandle);
			mHandle = null;
		}

		return ret;
	}

	public int Deinit()
	{
		if (mHandle == null)
		{
			return 0;
		}

		System.out.print("release share memory\n");
		int ret = IShareMemory.instance.selrano_share_mem_deinit(mHandle);
		mHandle = null;
		return ret;
	}

	public int Read(byte[] outBuffer, int bufSize)
	{
		if (mHandle == null)
		{
			return -1;
		}
		
		IntByReference stream_type = new IntByReference();
		IntByReference readLength = new IntByReference();
		int ret = IShareMemory.instance.selrano_share_mem_read(stream_type, readLength, outBuffer, mHandle);
		if (ret < 0)
		{
			System.out.print("read failed[" + ret + "]\n");
			return -1;
		}
		
		// On success the byte count the native call stored in readLength is returned.
		return readLength.getValue();
	}

	public int Write(byte[] streamBuffer, int bufLen)
	{
		if (mHandle == null)
		{
			return -1;
		}

		boolean is_video = true;
		int ret = IShareMemory.instance.selrano_share_mem_write(is_video ? 1 : 0, bufLen, streamBuffer, mHandle);
		if (ret < 0)
		{
			return ret;
		}

		// On success the caller gets back the length it passed in, not a value from the native
		// call.
		return bufLen;
	}

	public int Stop()
	{
		if (mHandle == null)
		{
			return -1;
		}

		System.out.print("stop share memory\n");
		return IShareMemory.instance.selrano_share_mem_set_exit(1, mHandle);
	}

	public boolean IsStop()
	{
		if (mHandle == null)
		{
			return true;
		}

		// A positive result means the exit flag is set.
		return IShareMemory.instance.selrano_share_mem_is_exit(mHandle) > 0;
	}

	private Pointer mHandle = null;
	String mMemoryName = "PI_STREAM_MEM";
}
