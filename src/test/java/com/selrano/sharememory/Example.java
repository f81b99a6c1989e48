package com.selrano.sharememory;

/**
 * Example, not in the library's jar: writes each argument as a frame and prints what the reader gets.
 */
public class Example
{
	public static void main(String[] args)
	{
		ShareMemory writer = new ShareMemory();
		ShareMemory reader = new ShareMemory();
		writer.Init("EXAMPLE_MEM", false, 1000, 1024);
		reader.Init("EXAMPLE_MEM", true, 1000, 1024);
		byte[] buffer = new byte[1024];
		for (String arg : args)
		{
			byte[] frame = arg.getBytes();
			writer.Write(frame, frame.length);
			System.out.println("read: " + new String(buffer, 0, Math.max(reader.Read(buffer, 1024), 0)));
		}
		writer.Stop();
		System.out.println("IsStop: " + reader.IsStop());
		reader.Deinit();
		writer.Deinit();
	}
}
