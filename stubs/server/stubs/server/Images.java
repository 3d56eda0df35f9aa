/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). GET /img/<name>.png: a plain placeholder picture for each image URL in the
 * data file, its colour taken from the name, so goods, profiles and banners each look distinct.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class Images {
    private static final int SIZE = 240;

    static void handle(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        if (!name.endsWith(".png")) {
            ReplacementServer.sendText(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
        graphics.fillRect(0, 0, SIZE, SIZE);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(SIZE / 4, SIZE / 4, SIZE / 2, SIZE / 2);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ReplacementServer.sendBytes(exchange, 200, "image/png", out.toByteArray());
    }
}
