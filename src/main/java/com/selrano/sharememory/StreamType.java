/*
 * Names the two kinds of stream data: video and audio.
 */
package com.selrano.sharememory;

enum StreamType
{
	STREAM_TYPE_VIDEO,
    STREAM_TYPE_AUDIO,
}
