/*
 * Turns text, two- and three-column rows, dashed rules, QR codes and downloaded images into
 * printer command bytes and writes them to an output stream, using ESC/POS-style escape sequences
 * for a 384-dot-wide head. Text and most commands go through a charset-encoding writer, while
 * column rows and raster images are built as raw byte arrays and written straight to the stream.
 * Images are scaled onto a white 384x320 canvas, thresholded to black and white, and sent as
 * 24-dot strips. printInfo walks a parsed JSON item list one entry at a time, passing the current
 * index along; an image entry waits for its download callback before the walk resumes, and a
 * Handler receives the completion and error messages.
 */
package com.nortalor.utils.xprinter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.zxing.WriterException;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.BitmapUtils;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class XPrintHelper {
    /**
     * Printable dots per line; pixel-length, offset and image-width calculations all assume this
     * width.
     */
    public static final int WIDTH_PIXEL = 384;
    /**
     * Height in dots of the canvas that compressPic scales every image into before rasterizing.
     */
    public static final int IMAGE_SIZE = 320;

    /**
     * Raw ESC/POS command sequences for callers that send bytes through print, printRawBytes or
     * selectCommand; the methods below mostly write their own sequences instead of using these.
     */
    public static final byte[] RESET = {0x1B, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ALIGN_RIGHT = {0x1B, 0x61, 0x02};
    public static final byte[] BOLD = {0x1B, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = {0x1B, 0x45, 0x00};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1D, 0x21, 0x11};
    public static final byte[] DOUBLE_WIDTH = {0x1D, 0x21, 0x10};
    public static final byte[] DOUBLE_HEIGHT = {0x1D, 0x21, 0x01};
    public static final byte[] NORMAL = {0x1D, 0x21, 0x00};
    /**
     * 设置默认行间距
     **/
    public static final byte[] LINE_SPACING_DEFAULT = {0x1B, 0x32};

    private Activity context;
    /**
     * Raw byte sink shared with mWriter. Writes through mWriter stay buffered until a flush, while
     * writes here go straight out, so the two keep their order only if the writer is flushed
     * before raw bytes are sent.
     */
    private OutputStream mOutputStream;
    private OutputStreamWriter mWriter;
    private Handler mHandler;
    /**
     * Item list from the last printInfo call, read by printContinue to find the next entry by
     * index.
     */
    private List<GprinterInfo> infos;

    private final int LEFT = 0;
    private final int CENTER = 1;
    private final int RIGHT = 2;

    //小
    private final int TEXT_SIZE_SMALL = 1;
    //普通
    private final int TEXT_SIZE_NORMAL = 0;
    //二倍
    private final int TEXT_SIZE_TWICE = 2;
    //三倍
    private final int TEXT_SIZE_TRIPLE = 3;

    public XPrintHelper(Activity context, Handler handler, String charsetName, OutputStream outputStream) throws IOException {
        super();
        mWriter = new OutputStreamWriter(outputStream, charsetName);
        mOutputStream = outputStream;
        mHandler = handler;
        this.context = context;
        // Sends ESC @ at once so every helper starts from the printer's reset state.
        initPrinter();
    }

    /**
     * 打印一组字节
     *
     * @param byteArray
     */
    public void print(byte[] byteArray) throws IOException {
        // Does not flush, so the bytes may sit in a stream buffer until a later flush.
        mOutputStream.write(byteArray);
    }

    /**
     * 打印一组字节数据，并刷新输出流
     *
     * @param buf
     */
    public void printRawBytes(byte buf[]) throws IOException {
        mOutputStream.write(buf);
        mOutputStream.flush();
    }

    public void initPrinter() throws IOException {
        mWriter.write(0x1B);
        mWriter.write(0x40);
        mWriter.flush();
    }

    /**
     * 命令集合
     *
     * @param bytes
     */
    public void selectCommand(byte[] bytes) {
        // Any IOException is only logged here, so callers never learn that the command failed.
        try {
            mOutputStream.write(bytes);
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印多行
     *
     * @param lines
     * @throws IOException
     */
    public void printLine(int lines) throws IOException {
        for (int i = 0; i < lines; i++) {
            mWriter.write("\n");
        }
        mWriter.flush();
    }

    /**
     * 打印一行
     *
     * @throws IOException
     */
    public void printLine() throws IOException {
        printLine(1);
    }

    /**
     * 打印多个Tab
     *
     * @param tabs
     * @throws IOException
     */
    public void printTabSpace(int tabs) throws IOException {
        for (int i = 0; i < tabs; i++) {
            mWriter.write("\t");
        }
        mWriter.flush();
    }

    /**
     * Builds ESC $ nL nH, an absolute horizontal position in dots split into low and high bytes;
     * 256 gives {0x1B, 0x24, 0, 1} and 324 gives {0x1B, 0x24, 68, 1}.
     */
    public byte[] setLocation(int lenght) throws IOException {
        return new byte[]{0x1B, 0x24, (byte) (lenght % 256), (byte) (lenght / 256)};
    }

    /**
     * 获取GBK编码的byte[]
     * 本示例仅供参考，部分打印机不支持GBK编码。
     *
     * @param s
     * @return
     * @throws IOException
     */
    public byte[] getGbk(String s) throws IOException {
        // Throws UnsupportedEncodingException if the runtime has no GBK charset.
        return s.getBytes("GBK");
    }

    /**
     * 获取字符串的像素长度，汉字为24*24点阵，其余为12*12点阵。
     *
     * @param text
     * @return
     */
    private int getStringPixLength(String text) {
        // Counts Chinese characters as 24 dots and every other char as 12, so "金额" is 48 and
        // "9998.00" is 84.
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Pinyin.isChinese(text.charAt(i))) {
                //汉字
                length += 24;
            } else {
                //英文
                length += 12;
            }
        }
        return length;
    }

    /**
     * 获取偏移，每行按384个像素点计算。
     *
     * @param text
     * @return
     */
    public int getOffset(String text) {
        // Dot position where the text must start to end at the right edge; for "9998.00" this is
        // 384 - 84 = 300. It goes negative once the text is wider than 384 dots.
        return WIDTH_PIXEL - getStringPixLength(text);
    }

    /**
     * 打印默认大小文字
     *
     * @param text
     */
    public void printDefaultText(String text) throws IOException {
        mWriter.write(text);
        mWriter.flush();
    }

    /**
     * Always sends ESC a 1 first, so the text and everything after it stay centered until
     * alignment is set again.
     */
    public void printText(String text) throws IOException {
        //左对齐：0x00，中对齐：0x01，右对齐：0x02。此处为中对齐。
        mWriter.write(0x1B);
        mWriter.write(0x61);
        mWriter.write(1);
        mWriter.write(text);
        mWriter.flush();
    }

    /**
     * 打印指定大小文字
     *
     * @param text
     * @param size 范围：00-FF(十六进制)
     * @throws IOException
     */
    public void printCustomSizeText(String text, int size) throws IOException {
        // Sends 0x1B 0x38 followed by size as one char, then the text, with no reset afterwards.
        mWriter.write(0x1B);
        mWriter.write(0x38);
        mWriter.write(size);
        mWriter.write(text);
        mWriter.flush();
    }

    /**
     * 打印指定位对齐
     *
     * @param align
     * @throws IOException
     */
    public void printAlignment(int align) throws IOException {
        // Values other than 0, 1 and 2 fall back to centered. There is no flush, so the command
        // stays in mWriter until the next flushing write.
        mWriter.write(0x1B);
        mWriter.write(0x61);
        if (align == LEFT) {
            //左对齐
            mWriter.write(0);
        } else if (align == CENTER) {
            //中对齐
            mWriter.write(1);
        } else if (align == RIGHT) {
            //右对齐
            mWriter.write(2);
        } else {
            mWriter.write(1);
        }
    }

    /**
     * 打印双倍高宽
     *
     * @param text
     * @throws IOException
     */
    public void printLargeText(String text) throws IOException {
        // Wraps the text in ESC ! 0x11 and ESC ! 0, so the enlarged mode ends with this text and
        // later text is normal.
        mWriter.write(0x1B);
        mWriter.write(0x21);
        mWriter.write(0x11);
        mWriter.write(text);
        mWriter.write(0x1B);
        mWriter.write(0x21);
        mWriter.write(0);
        mWriter.flush();
    }

    /**
     * 根据传入的文字字符串，宽与高。
     * 打印指定宽高文字
     *
     * @param text
     * @param widthTime
     * @param heightTime
     * @throws IOException
     */
    public void printCustomizedText(String text, int widthTime, int heightTime) throws IOException {
        // Packs widthTime into the high nibble and heightTime into the low one for GS !; widthTime
        // 1 and heightTime 1 give 0x11. The trailing GS ! 0 restores the normal size.
        mWriter.write(0x1D);
        mWriter.write(0x21);
        mWriter.write(widthTime * 16 + heightTime);
        mWriter.write(text);
        mWriter.write(0x1D);
        mWriter.write(0x21);
        mWriter.write(0);
        mWriter.flush();
    }

    /**
     * 2列式，可用于打印时间等。
     * 两个字段，分别位于最左侧，最右侧。
     *
     * @param left  最左侧
     * @param right 最右侧
     * @throws IOException
     */
    public void printTwoColumn(String left, String right) throws IOException {
        // Layout in the array is left text, then an ESC $ jump to getOffset(right), then right
        // text, so the right field ends flush with the line edge.
        byte[] byteMsg = new byte[100];
        byte[] leftByte = getGbk(left);
        System.arraycopy(leftByte, 0, byteMsg, 0, leftByte.length);
        int byteOffset = leftByte.length;
        byte[] offset = setLocation(getOffset(right));
        System.arraycopy(offset, 0, byteMsg, byteOffset, offset.length);
        byteOffset += offset.length;
        byte[] rightByte = getGbk(right);
        System.arraycopy(rightByte, 0, byteMsg, byteOffset, rightByte.length);
        print(byteMsg);
    }

    /**
     * 三列式
     *
     * @param left
     * @param center
     * @param right
     * @throws IOException
     */
    public void printThreeColumn(String left, String center, String right) throws IOException {
        // Fixed 200-byte buffer: the left text, its GBK bytes and both position commands must fit
        // in it.
        byte[] byteMsg = new byte[200];
        byte[] leftByte = new byte[0];
        //由于左侧长底可能有两行，所以列表内容必须与左侧第一行并排打印。
        System.arraycopy(leftByte, 0, byteMsg, 0, leftByte.length);
        int byteOffset = leftByte.length;
        leftByte = getGbk(left);
        System.arraycopy(leftByte, 0, byteMsg, byteOffset, leftByte.length);
        byteOffset += leftByte.length;
        //如果左侧长度较长，超过一行，则与右侧内容不能并排；否则可以并排。
        int leftPixLength = getStringPixLength(left) % WIDTH_PIXEL;
        // When that last line reaches past 192 dots, or is exactly full or empty, the center
        // column would collide or wrap, so it moves to a new line indented by two tabs.
        if (leftPixLength > 192 || leftPixLength == 0) {
            //如果第一行长于192或等于0，则右侧另起一行。
            center = "\n\t\t" + center;
        }
        // The center column starts at dot 128 and the right column at dot 256, splitting the
        // 384-dot line into three 128-dot bands.
        byte[] offset = setLocation(128);
        System.arraycopy(offset, 0, byteMsg, byteOffset, offset.length);
        byteOffset += offset.length;
        byte[] centerByte = getGbk(center);
        System.arraycopy(centerByte, 0, byteMsg, byteOffset, centerByte.length);
        byteOffset += centerByte.length;
        offset = setLocation(256);
        System.arraycopy(offset, 0, byteMsg, byteOffset, offset.length);
        byteOffset += offset.length;
        byte[] rightByte = getGbk(right);
        System.arraycopy(rightByte, 0, byteMsg, byteOffset, rightByte.length);
        print(byteMsg);
    }

    /**
     * 打印横线
     *
     * @param textSize
     * @throws IOException
     */
    public void printDashLine(int textSize) throws IOException {
        // 32 dashes of 12 dots fill 384 dots at normal size; 16 dashes serve the double sizes,
        // where each char is twice as wide.
        StringBuilder sb = new StringBuilder(64);
        if (TEXT_SIZE_SMALL == textSize || TEXT_SIZE_NORMAL == textSize) {
            for (int i = 0; i < 32; i++) {
                sb.append("-");
            }
        } else {
            for (int i = 0; i < 16; i++) {
                sb.append("-");
            }
        }
        printText(sb.toString().trim());
    }

    public void printBitmap(Bitmap bitmap, int Align) throws IOException {
        // Every bitmap is first redrawn to 384x320 so the raster width always matches the head
        // width.
        Bitmap imagebitmap = compressPic(bitmap);
        printRawBytes(draw2PxPoint(imagebitmap, Align));
    }

    /**
     * 点阵式打印图片，可打印位图。
     *
     * @param bitmap
     * @return
     */
    private byte[] draw2PxPoint(Bitmap bitmap, int Align) {
        // 用来存储转换后的 bitmap 数据，多加1000字节为指令以及
        // 图片高度不是layHeight倍数时留出余量，防止数组越界。
        byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight() / 8 + 1000];

        // 行间距设为0
        data[0] = 0x1B;
        data[1] = 0x33;
        data[2] = 0x00;
        /*
         * 居左:[27,97,0]
         * 居中:[27,97,1]
         * 居右:[27,97,2]
         */
        data[3] = 0x1B;
        data[4] = 0x61;
        data[5] = (byte) (Align == 0 || Align == 2 ? Align : 1);

        // Bytes 0 to 5 hold ESC 3 0, which sets zero line spacing so strips touch, and ESC a with
        // the alignment, centered for values other than 0 and 2 as in printAlignment.
        int k = 6;
        // layHeight 表示打印头的高度。
        int layHeight = 24;
        // 表示的是一共需要打印多少行。
        float mRowCount = bitmap.getHeight() / (float) layHeight;
        for (int i = 0; i < mRowCount; i++) {
            //位图打印指令 ESC *
            data[k++] = 0x1B;
            data[k++] = 0x2A;
            //24点双密度模式
            data[k++] = 33;
            //存储 bitmap 的实际宽度（单位：点）
            data[k++] = (byte) (bitmap.getWidth() % 256);//nL
            data[k++] = (byte) (bitmap.getWidth() / 256);//nH
            // 对于每一行，逐列打印
            for (int j = 0; j < bitmap.getWidth(); j++)// 图像宽度
            {
                // 每一列有三个byte，对应 24 行像素。
                for (int m = 0; m < 3; m++) {
                    // 每一列（一个byte）的 8行像素以此纵向填充
                    for (int n = 0; n < 8; n++) {
                        byte b = px2Byte(j, i * 24 + m * 8 + n, bitmap);
                        // Expands to data[k] = 2 * data[k] + b, a shift left and add, so after 8
                        // passes the top pixel of the group sits in the most significant bit; bits
                        // 1,0,1,1,0,0,0,0 give 0xB0.
                        data[k] += data[k] + b;
                    }
                    k++;
                }
            }
            //换行，不换行，图片未结束不会打印
            data[k++] = 10;

        }
        // ESC 2 restores default line spacing after the zero spacing set at the start.
        data[k++] = 0x1B;
        data[k++] = 0x32;
        byte[] result = new byte[k];
        System.arraycopy(data, 0, result, 0, k);
        return result;
    }

    /***
     * 图片二值化，黑色是1，白色是0
     *
     * @param x   横坐标
     * @param y   纵坐标
     * @param bit 位图
     * @return
     */
    private byte px2Byte(int x, int y, Bitmap bit) {
        // Coordinates past the bitmap edge count as white, which pads the last partial strip.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            // Alpha is dropped; compressPic has already drawn the image over white, so transparent
            // areas read as white.
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            // Gray below 181 prints black. Pure red (255,0,0) gives 76 and prints; light gray
            // (200,200,200) gives 200 and stays blank.
            if (gray < 181) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    /**
     * 图片灰度的转化
     *
     * @param r   red
     * @param g   green
     * @param blue blue
     * @return 灰度值
     */
    private int RGB2Gray(int r, int g, int blue) {
        // Weighted luminance sum truncated to int, ranging from 0 to 255.
        return (int) (r * 0.3 + g * 0.59 + blue * 0.11); // 灰度转化公式
    }

    /**
     * 图片压缩
     *
     * @param bitmap
     * @return
     */
    private Bitmap compressPic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap linebitmap = Bitmap.createBitmap(WIDTH_PIXEL, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas linecanvas = new Canvas(linebitmap);
        linecanvas.drawColor(Color.WHITE);
        // Stretches the whole source into dots 32 to 352 across and 0 to 320 down, leaving a
        // 32-dot white margin on each side; the aspect ratio is not preserved.
        linecanvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(32, 0, WIDTH_PIXEL - 32, IMAGE_SIZE), null);
        return linebitmap;
    }

    public static Bitmap getBitmap(File src) {
        if (src == null) return null;
        return BitmapFactory.decodeFile(src.getAbsolutePath());
    }

    /**
     * @param file      文件
     * @param maxWidth  要求的最大宽
     * @param maxHeight 要求的最大高
     * @return
     */
    public static Bitmap getBitmap(String file, int maxWidth, int maxHeight) {
        // Null, empty or whitespace-only paths return null without touching the file system.
        if (isSpace(file)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size into options, so inSampleSize can be chosen before
        // the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Both sides are halved step by step while the halved width and then the halved height
        // stay at or above the limits. For 2000x1600 with 400x400: 1000/800 give 2, 500/400 give
        // 4, then 250 < 400 stops, so the result is 4. It is always a power of two, and 1 if the
        // first halving already falls below the limits.
        int wightRatio = options.outWidth;
        int heightRatio = options.outHeight;
        int ratio = 1;

        while (true) {
            wightRatio >>= 1;
            if (wightRatio >= maxWidth) {
                heightRatio >>= 1;
                if (heightRatio >= maxHeight) {
                    ratio <<= 1;
                    continue;
                }
            }

            return ratio;
        }
    }

    /**
     * Returns true for null and for the empty string as well as all-whitespace text.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * bitmap转为base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap yields a null result rather than an exception.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output string.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data, int maxWidth, int maxHeight) {
        // Same two-pass bounds-then-decode scheme as getBitmap(String, int, int), applied to the
        // decoded bytes.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public void printInfo(String printInfo) {
        // Expects a JSON array whose first object holds a "contentList" string, which is itself
        // parsed into GprinterInfo items. Malformed input throws out of this method uncaught.
        infos = JSON.parseArray(JSON.parseArray(printInfo).getJSONObject(0).getString("contentList"), GprinterInfo.class);
        Log.e("parseArray", (infos == null ? 0 : infos.size()) + "========");
        if (infos != null && infos.size() > 0) {
            // Starts the item walk at index 0; each item hands off to the next through
            // printContinue.
            printLine(infos.get(0), 0);
        } else {
            sendErrorMsg("参数为空");
        }
    }

    /**
     * Handles one item by contenttype: 0 is styled text, 1 is an image URL, and 2 or 3 is QR
     * content; other values print nothing but still get the cut-off line and feeds.
     */
    private void printLine(GprinterInfo curInfo, int curPosition) {
        boolean isContinue = false;
        try {
            if (curInfo != null) {
                String printContent = curInfo.getContent();
                int locationFlag = curInfo.getPosition();
                int size = curInfo.getSize();
                int fontstyle = curInfo.getFontstyle();
                int newlineNum = curInfo.getNewlineNum();
                int cutoffline = curInfo.getCutoffline();
                int contenttype = curInfo.getContenttype();
                if (contenttype == 0) {
                    printLineStrByStyle(printContent, size, locationFlag, fontstyle);
                } else if (1 == contenttype) {
                    if (!TextUtils.isEmpty(printContent)) {
                        // An image prints asynchronously, so neither the cut-off line and feeds nor
                        // the walk go on here; the download callback hands the item back without
                        // its URL instead, which keeps the items in order.
                        isContinue = true;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printImage(curPosition, printContent, locationFlag);
                            }
                        });
                    }
                } else if (3 == contenttype || 2 == contenttype) {
                    printQrCode(printContent, locationFlag);
                }
                if (1 == cutoffline && !isContinue) {
                    printCutOffLine(size);
                }
                if (newlineNum > 0 && !isContinue) {
                    printLine(newlineNum);
                }
            }
            // A null item is skipped and the walk moves straight on to the next index.
            if (!isContinue) {
                printContinue(curPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsg("打印出错");
        }
    }

    /**
     * printLine and printContinue call each other, so the call stack grows by two frames per item
     * until an image entry or the end breaks the chain.
     */
    private void printContinue(int curPosition) {
        try {
            if (curPosition < infos.size() - 1) {
                printLine(infos.get(curPosition + 1), curPosition + 1);
            } else {
                // After the last item, four feeds push the paper out and message 3 reaches the
                // Handler 4000 ms later.
                printLine(4);
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessageDelayed(msg, 4 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsg("打印出错");
        }
    }

    private void sendErrorMsg(String errorMsg) {
        if (mHandler == null) return;
        // Errors reach the Handler as message 8 with the text under the "toast" key; with no
        // Handler they are dropped.
        Message msg = mHandler.obtainMessage(8);
        Bundle bundle = new Bundle();
        bundle.putString("toast", errorMsg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void printCutOffLine(int size) throws IOException {
        printDashLine(size);
        printLine();
    }

    private void printQrCode(String printContent, int locationFlag) {
        try {
            // The 280-pixel QR bitmap is then scaled to the 320x320 area by printBitmap.
            Bitmap bitmap = EncodingHandler.createQRCode(printContent, 280);
            if (bitmap != null) {
                printBitmap(bitmap, locationFlag);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printImage(int curPosition, String printContent, int locationFlag) {
        // Runs on the UI thread through runOnUiThread, with a 5 s connect timeout and a 30 s read
        // timeout.
        MyHttpUtils.build().url(printContent)
                .setConnTimeOut(5000)
                .setReadTimeOut(30000)
                .onExecuteDwonload(new CommCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        int startIndex = printContent.lastIndexOf("/");
                        // The name keeps the leading slash; for ".../a/b.png" it is "/b.png", so
                        // the path ends up with a double slash.
                        final String fileName = printContent.substring(startIndex);
                        File imgFile = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                        // If the file is not found, nothing prints for this item but the walk
                        // still continues below.
                        if (imgFile.exists()) {
                            Bitmap compressBitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, 100.0F);
                            if (compressBitmap == null) {
                                sendErrorMsg("图片下载错误，请重新打印");
                                return;
                            }
                            Bitmap drawBg4Bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), compressBitmap);
                            if (drawBg4Bitmap == null) {
                                sendErrorMsg("图片处理错误，请重新打印");
                                return;
                            }
                            try {
                                printBitmap(drawBg4Bitmap, locationFlag);
                                // The downloaded file is removed only after a successful print.
                                imgFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Resumes the walk on the UI thread once the image has been handled:
                        // printLine, given the item without its URL, adds its cut line and feeds.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                infos.get(curPosition).setContent(null);
                                printLine(infos.get(curPosition), curPosition);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // A failed download sends an error and does not call printContinue, so the
                        // items after this one are not printed.
                        sendErrorMsg("图片下载错误，请重新打印");
                    }
                });
    }

    private void setTextSize(int size) throws IOException {
        mWriter.write(0x1D);
        mWriter.write(0x21);
        // Sizes 0 and 1 map to GS ! 0, and every other value, including triple, maps to 0x11.
        if (size == TEXT_SIZE_SMALL || size == TEXT_SIZE_NORMAL) {
            mWriter.write(0);
        } else if (size == TEXT_SIZE_TWICE || size == TEXT_SIZE_TRIPLE) {
            mWriter.write(0x11);
        } else {
            mWriter.write(0x11);
        }
    }

    public void setTextStyle(int fonstStyle) throws IOException {
        // Styles 0 and 2 turn bold off, 1 turns it on, and any other value sends nothing, so the
        // previous bold state carries over.
        if (fonstStyle == 0 || fonstStyle == 2) {
            mWriter.write(27);
            mWriter.write(69);
            mWriter.write(0);
        } else if (fonstStyle == 1) {
            mWriter.write(27);
            mWriter.write(69);
            mWriter.write(1);
        }
    }

    private void printLineStrByStyle(String line, int size, int align, int fonstStyle) throws Exception {
        // Null, blank, or "null" in any letter case prints nothing and leaves size, alignment and
        // bold untouched.
        if (line == null || "".equals(line.trim()) || "NULL".equals(line.trim().toUpperCase())) {
            return;
        }
        //设置文字大小
        setTextSize(size);
        //设置对齐方式
        printAlignment(align);
        //设置加粗
        setTextStyle(fonstStyle);

        // Size, alignment and bold commands sit unflushed in mWriter until this write flushes them
        // ahead of the text.
        printDefaultText(line + "");
        printLine();
    }

    public void printTextCenter(String text) throws IOException {
        //中对齐
        mWriter.write(0x1B);
        mWriter.write(0x61);
        mWriter.write(1);
        mWriter.write(text);
        mWriter.flush();
    }

    public void printTest(Bitmap bitmap) {
        // Prints a fixed sample receipt; any IOException is swallowed, so a failed test print ends
        // silently.
        try {
            printAlignment(CENTER);
            printLargeText("打印标题");
            printLine();
            printAlignment(LEFT);
            printLine();
            printTwoColumn("时间:", "2017-11-29 17:43");
            printLine();
            printTwoColumn("单号:", System.currentTimeMillis() + "");
            printLine();
            printTwoColumn("操作人:", "demo_user");
            printLine();
            printDashLine(1);
            printLine();
            printText("XX");
            printTabSpace(2);
            printText("XX");
            printTabSpace(1);
            printText("    XX");
            printLine();
            printThreeColumn("XX", "X", "9998.00");
            printLine();
            printThreeColumn("XXXX", "1", "9998.00");
            printLine();
            printDashLine(1);
            printLine();
            printTwoColumn("金额:", "9998.00");
            printLine(1);
            printTwoColumn("实收金额:", "10000.00");
            printLine();
            printTwoColumn("找零:", "2.00");
            printLine();
            printDashLine(1);
            printBitmap(bitmap, CENTER);
            printLine(4);
        } catch (IOException e) {

        }
    }

}
