package com.selrano.sharememory;

import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import java.util.Collections;

@SuppressWarnings("unused")
interface IShareMemory extends StdCallLibrary
{
	/**
	 * Loaded once, when the interface is first used, as a stdcall library on Windows and with the C
	 * calling convention elsewhere; if selrano_share_mem cannot be found, first use fails.
	 */
	public static final IShareMemory instance = Native.loadLibrary("selrano_share_mem", IShareMemory.class,
			Collections.singletonMap(OPTION_CALLING_CONVENTION, Platform.isWindows() ? STDCALL_CONVENTION : Function.C_CONVENTION));
	
	
	/**
	 * The returned context is passed as the last argument to every other call.
	 */
	Pointer selrano_share_mem_create();
	int selrano_share_mem_init(int mode, int timeout, int bufferSize, String name, Pointer sharemem_context);
	int selrano_share_mem_deinit(Pointer sharemem_context);
	/**
	 * stream_type and read_len are out-parameters that the native side fills in.
	 */
	int selrano_share_mem_read(IntByReference stream_type, IntByReference read_len, byte[] buffer, Pointer sharemem_context);
	int selrano_share_mem_write(int stream_type, int write_len, byte[] buffer, Pointer sharemem_context);

	int selrano_share_mem_set_exit(int bExit, Pointer sharemem_context);
	int selrano_share_mem_is_exit(Pointer sharemem_context);
}
