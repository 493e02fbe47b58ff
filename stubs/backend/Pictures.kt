/*
 * Part of the stand-in for the shop's server: draws its pictures as PNG, the captcha a device is asked
 * to read, and the plain placeholder shown for a menu, offer or about image.
 */
package backend

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Random
import javax.imageio.ImageIO

internal object Pictures {

    /** The captcha: its digits drawn apart on a light ground, crossed by a few lines. */
    fun captcha(text: String, random: Random): ByteArray {
        val image = BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color(0xF2F2F2)
        g.fillRect(0, 0, image.width, image.height)
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 34)
        text.forEachIndexed { i, c ->
            g.color = Color(random.nextInt(120), random.nextInt(120), random.nextInt(120))
            g.drawString(c.toString(), 18 + i * 34, 42 + random.nextInt(10) - 5)
        }
        g.stroke = BasicStroke(2f)
        repeat(3) {
            g.color = Color(random.nextInt(200), random.nextInt(200), random.nextInt(200))
            g.drawLine(0, random.nextInt(image.height), image.width, random.nextInt(image.height))
        }
        g.dispose()
        return png(image)
    }

    /** A placeholder picture: one solid colour taken from the name, with the name written on it. */
    fun placeholder(name: String): ByteArray {
        val image = BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color.getHSBColor((name.hashCode() and 0xFFFF) / 65535f, 0.45f, 0.8f)
        g.fillRect(0, 0, image.width, image.height)
        g.color = Color.WHITE
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 30)
        val width = g.fontMetrics.stringWidth(name)
        g.drawString(name, (image.width - width) / 2, image.height / 2 + 10)
        g.dispose()
        return png(image)
    }

    private fun png(image: BufferedImage): ByteArray {
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }
}
