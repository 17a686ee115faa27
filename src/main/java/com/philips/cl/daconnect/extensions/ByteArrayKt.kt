package com.philips.cl.daconnect.extensions

private const val FIRST_SEQUENCE_NBR = 1
private const val PAYLOAD_LENGTH_BYTE_SIZE = 3

fun ByteArray.toChunk(chunkSize: Int): ByteArray {
    // The 3-byte header plus all bytes must fit in one chunk. For example, 10 bytes need a
    // chunkSize of at least 13.
    require(chunkSize - (size + PAYLOAD_LENGTH_BYTE_SIZE) >= 0) {
        "Bytes with chunk header does not fit in chunk, too much data"
    }
    // The header is 0xFF followed by the payload length as two bytes, high byte first. A length of
    // 10 gives FF 00 0A.
    val chunkHeader: ByteArray = byteArrayOf(
        0xFF.toByte(),
        (size shr 8).toByte(),
        size.toByte()
    )
    return chunkHeader + this.take(chunkSize - PAYLOAD_LENGTH_BYTE_SIZE)
}

fun ByteArray.toChunks(chunkSize: Int): List<ByteArray> {
    // Each chunk after the first gives one byte to its index, leaving chunkSize - 1 bytes of
    // payload.
    val bytesPerPayloadChunk = chunkSize - 1
    val firstChunkHeader: ByteArray = byteArrayOf(
        0xFF.toByte(),
        (size shr 8).toByte(),
        size.toByte()
    ) // Use the magic number 0xFF to identify the first chunk.
    val firstChunk = firstChunkHeader + this.take(chunkSize - PAYLOAD_LENGTH_BYTE_SIZE)

    // Follow-up chunks are numbered from FIRST_SEQUENCE_NBR. For example, 10 bytes with chunkSize 5
    // give FF 00 0A plus 2 bytes, then [1] plus 4 bytes and [2] plus 4 bytes.
    return listOf(firstChunk) + this
        .drop(chunkSize - PAYLOAD_LENGTH_BYTE_SIZE)
        .chunked(bytesPerPayloadChunk)
        .mapIndexed { index, payload ->
            byteArrayOf((index + FIRST_SEQUENCE_NBR).toByte()) + payload
        }
}

fun ByteArray.toHexString(): String = joinToString("") { it.toUByte().toInt().toHexString(2) }
