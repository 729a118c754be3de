// Stand-in for the native library com.app808.HelloNdk (no source or library is available): builds and reads the packets in Kotlin.
package com.app808

import java.io.ByteArrayOutputStream

/**
 * Builds and reads the packets of the vehicle position protocol (JT/T 808 terminal frames) that
 * LocationService sends over its socket: terminal authentication (0x0102) as the login, position
 * reports (0x0200), and the platform's general response (0x8001).
 *
 * A frame is 0x7E, header (message id, body length, terminal phone as 6 BCD bytes, serial
 * number), body, XOR check code, 0x7E; inside it 0x7E is sent as 0x7D 0x02 and 0x7D as 0x7D 0x01.
 */
object HelloNdk {

    private const val MSG_AUTH = 0x0102
    private const val MSG_POSITION = 0x0200
    private const val MSG_PLATFORM_RESPONSE = 0x8001

    private var phone = ""
    private var deviceId = ""
    private var serial = 0

    /** Keeps the terminal's identity for the packets that follow; the host, port and heartbeat are the caller's. */
    @JvmStatic
    fun cInit(phone: String?, deviceId: String?, heartbeat: Int, port: Int, host: String?) {
        this.phone = phone ?: ""
        this.deviceId = deviceId ?: ""
        serial = 0
    }

    /** The packet built last; the *Len calls that follow a build give its length. */
    private var last = ByteArray(0)

    /** The login packet: terminal authentication with the device id as the auth code. */
    @JvmStatic
    fun cLogin(): ByteArray = frame(MSG_AUTH, deviceId.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun cLoginLen(): Int = last.size

    /**
     * The position report. lon/lat in degrees, altitude in metres, speed in m/s, direction in
     * degrees, time as yyyyMMddHHmmss.
     */
    @JvmStatic
    fun cGetPositon(lon: Double, lat: Double, alt: Double, speed: Double, dir: Double, time: String): ByteArray {
        val body = ByteArrayOutputStream()
        var status = 0x02                          // positioned
        if (lat < 0) status = status or 0x04       // south latitude
        if (lon < 0) status = status or 0x08       // west longitude
        body.writeInt(0)                           // alarm flags
        body.writeInt(status)
        body.writeInt(Math.round(Math.abs(lat) * 1_000_000).toInt())
        body.writeInt(Math.round(Math.abs(lon) * 1_000_000).toInt())
        body.writeShort(alt.toInt().coerceIn(0, 0xFFFF))
        body.writeShort((speed * 36).toInt().coerceIn(0, 0xFFFF))   // m/s -> 1/10 km/h
        body.writeShort(((dir.toInt() % 360) + 360) % 360)
        body.write(bcd(time.padStart(12, '0').takeLast(12)))
        return frame(MSG_POSITION, body.toByteArray())
    }

    /** The length of the position packet built last with these values. */
    @JvmStatic
    fun cGetPositonLen(lon: Double, lat: Double, alt: Double, speed: Double, dir: Double, time: String): Int = last.size

    /**
     * Reads the first frame in the first len bytes of data. Returns 0 for a platform response
     * that reports success, -1 for a failed response or a bad or missing frame, and the message
     * id for any other platform message.
     */
    @JvmStatic
    fun cParseCmd(len: Int, data: ByteArray): Int {
        val end = minOf(len, data.size)
        val start = (0 until end).firstOrNull { data[it] == 0x7E.toByte() } ?: return -1
        val stop = (start + 1 until end).firstOrNull { data[it] == 0x7E.toByte() } ?: return -1
        val raw = unescape(data.copyOfRange(start + 1, stop))
        if (raw.size < 13) return -1
        var check = 0
        for (i in 0 until raw.size - 1) check = check xor (raw[i].toInt() and 0xFF)
        if (check != (raw[raw.size - 1].toInt() and 0xFF)) return -1
        val id = word(raw, 0)
        if (id != MSG_PLATFORM_RESPONSE) return id
        // body: answered serial (2), answered message id (2), result (1; 0 = success)
        if (raw.size < 12 + 5 + 1) return -1
        return if (raw[12 + 4].toInt() == 0) 0 else -1
    }

    private fun frame(id: Int, body: ByteArray): ByteArray {
        val content = ByteArrayOutputStream()
        content.writeShort(id)
        content.writeShort(body.size and 0x03FF)
        content.write(bcd(phone.filter { it.isDigit() }.padStart(12, '0').takeLast(12)))
        content.writeShort(serial++ and 0xFFFF)
        content.write(body)
        val bytes = content.toByteArray()
        var check = 0
        for (b in bytes) check = check xor (b.toInt() and 0xFF)
        val out = ByteArrayOutputStream()
        out.write(0x7E)
        for (b in bytes + check.toByte()) {
            when (b.toInt() and 0xFF) {
                0x7E -> { out.write(0x7D); out.write(0x02) }
                0x7D -> { out.write(0x7D); out.write(0x01) }
                else -> out.write(b.toInt())
            }
        }
        out.write(0x7E)
        last = out.toByteArray()
        return last
    }

    private fun unescape(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < bytes.size) {
            val b = bytes[i].toInt() and 0xFF
            if (b == 0x7D && i + 1 < bytes.size) {
                out.write(if (bytes[i + 1].toInt() == 0x02) 0x7E else 0x7D)
                i += 2
            } else {
                out.write(b)
                i++
            }
        }
        return out.toByteArray()
    }

    private fun bcd(digits: String): ByteArray =
            ByteArray(digits.length / 2) { (((digits[2 * it] - '0') shl 4) or (digits[2 * it + 1] - '0')).toByte() }

    private fun word(bytes: ByteArray, at: Int) = ((bytes[at].toInt() and 0xFF) shl 8) or (bytes[at + 1].toInt() and 0xFF)

    private fun ByteArrayOutputStream.writeShort(v: Int) {
        write((v shr 8) and 0xFF); write(v and 0xFF)
    }

    private fun ByteArrayOutputStream.writeInt(v: Int) {
        write((v ushr 24) and 0xFF); write((v shr 16) and 0xFF); write((v shr 8) and 0xFF); write(v and 0xFF)
    }
}
