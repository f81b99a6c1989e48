/*
 * Stand-in for the native library selrano_share_mem, which cannot be had here: one frame at a time
 * passes through POSIX shared memory that the writer (mode 0) creates and the reader (mode 1) opens.
 */
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

typedef struct
{
	int full;
	volatile int exit;
	int stream_type;
	int len;
} shared_state;

typedef struct
{
	int timeout;
	char *writer_name;
	shared_state *state;
	size_t size;
} share_mem_context;

static int wait_full(share_mem_context *ctx, int full)
{
	for (int waited = 0; __atomic_load_n(&ctx->state->full, __ATOMIC_ACQUIRE) != full; waited++)
	{
		if (waited >= ctx->timeout)
		{
			return -1;
		}
		usleep(1000);
	}
	return 0;
}

void *selrano_share_mem_create(void)
{
	return calloc(1, sizeof(share_mem_context));
}

int selrano_share_mem_init(int mode, int timeout, int bufferSize, const char *name, void *context)
{
	share_mem_context *ctx = context;
	int fd = shm_open(name, mode == 0 ? O_CREAT | O_RDWR : O_RDWR, 0600);
	struct stat st;
	int failed = fd < 0 || (mode == 0 && ftruncate(fd, sizeof(shared_state) + bufferSize) < 0) || fstat(fd, &st) < 0;
	ctx->state = failed ? MAP_FAILED : mmap(NULL, st.st_size, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
	close(fd);
	if (ctx->state == MAP_FAILED)
	{
		return -1;
	}
	ctx->timeout = timeout;
	ctx->size = st.st_size;
	if (mode == 0)
	{
		ctx->writer_name = strdup(name);
		memset(ctx->state, 0, sizeof(shared_state));
	}
	return 0;
}

int selrano_share_mem_deinit(void *context)
{
	share_mem_context *ctx = context;
	munmap(ctx->state, ctx->size);
	if (ctx->writer_name != NULL)
	{
		shm_unlink(ctx->writer_name);
	}
	free(ctx->writer_name);
	free(ctx);
	return 0;
}

int selrano_share_mem_read(int *stream_type, int *read_len, unsigned char *buffer, void *context)
{
	share_mem_context *ctx = context;
	if (wait_full(ctx, 1) < 0)
	{
		return -1;
	}
	*stream_type = ctx->state->stream_type;
	*read_len = ctx->state->len;
	memcpy(buffer, ctx->state + 1, ctx->state->len);
	__atomic_store_n(&ctx->state->full, 0, __ATOMIC_RELEASE);
	return 0;
}

int selrano_share_mem_write(int stream_type, int write_len, const unsigned char *buffer, void *context)
{
	share_mem_context *ctx = context;
	if ((size_t) write_len > ctx->size - sizeof(shared_state) || wait_full(ctx, 0) < 0)
	{
		return -1;
	}
	ctx->state->stream_type = stream_type;
	ctx->state->len = write_len;
	memcpy(ctx->state + 1, buffer, write_len);
	__atomic_store_n(&ctx->state->full, 1, __ATOMIC_RELEASE);
	return 0;
}

int selrano_share_mem_set_exit(int bExit, void *context)
{
	((share_mem_context *) context)->state->exit = bExit;
	return 0;
}

int selrano_share_mem_is_exit(void *context)
{
	return ((share_mem_context *) context)->state->exit;
}
