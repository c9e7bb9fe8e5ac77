/*
 * Renders frames from a TextureSource to one or more EGL surfaces with OpenGL ES 2.0, optionally
 * passing each frame through a SuperResolver first. Handler messages drive configuration:
 * setSrConfig builds or replaces the resolver, and draw consults it on every frame through
 * processSr. Two programs are kept: one samples the external OES texture through the source's
 * transform matrix, the other copies a plain 2D texture, which is what the resolver outputs.
 * initPrograms must run before draw uses the program ids and handles, while deletePrograms and
 * releaseSr free the GL programs and the resolver.
 */
package com.bytedance.sdk.dp.proguard.counter;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import java.util.Map;

public class TextureSrRenderer extends BaseRenderer {

    /**
     * Selects the super-resolution algorithm. It starts at 3, which draw never treats as an SR
     * type, so SR stays off until setSrConfig succeeds with another value.
     */
    protected int srAlgType;

    /**
     * Pass-through vertex shader for the copy program; coordinates are used as given because the
     * 2D resolver output gets no transform.
     */
    private final String vertexShader =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position =  aPosition;\n" +
                    "  vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";
    private final String fragmentShader =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Vertex shader for the OES path: texture coordinates are multiplied by uSTMatrix, which
     * drawOesTexture fills from the source's transform matrix on every pass.
     */
    private final String srVertexShader =
            "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * External OES textures need this extension and a samplerExternalOES; a plain sampler2D cannot
     * read them.
     */
    private final String oesFragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";

    /**
     * Set when resolver initialization fails; processSr reports status 1 once on the next frame
     * and then clears it.
     */
    private boolean srFailed = false;

    private static TextureSrRenderer sInstance;

    /**
     * Null until setSrConfig initializes one successfully; processSr returns -1 while it is null.
     */
    protected SuperResolver superResolver = null;


    /**
     * nSrType goes only to the base class; srAlgType is set independently to 3.
     */
    public TextureSrRenderer(boolean bUseDepth, int nSrType) {
        super(bUseDepth, nSrType);
        srAlgType = 3;
    }


    /**
     * Builds the program for the default OES path. A missing attribute or uniform is reported
     * through notifyError and the remaining lookups are skipped.
     */
    private void initSrProgram() {
        int vertexShader = GlShaderUtils.loadShader(GLES20.GL_VERTEX_SHADER, srVertexShader);
        int fragmentShader = GlShaderUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, oesFragmentShader);
        srProgram = GlShaderUtils.createProgram(vertexShader, fragmentShader, null);
        GLES20.glUseProgram(srProgram);

        srPositionHandle = GLES20.glGetAttribLocation(srProgram, "aPosition");
        // glGetAttribLocation returns -1 when the name is not an active attribute of the linked
        // program.
        if (srPositionHandle == -1) {
            notifyError(0, "Could not get attrib location for vPosition");
            return;
        }

        srTexCoordHandle = GLES20.glGetAttribLocation(srProgram, "aTextureCoord");
        if (srTexCoordHandle == -1) {
            notifyError(0, "Could not get attrib location for aTextureCoord");
            return;
        }

        srMatrixHandle = GLES20.glGetUniformLocation(srProgram, "uSTMatrix");
        if (srMatrixHandle == -1) {
            notifyError(0, "Could not get attrib location for uSTMatrix");
        }
    }

    /**
     * The copy program only draws resolver output, so it is built only when SR is supported.
     */
    private void initCopyProgram() {
        if (!srSupported) {
            return;
        }

        int vertexShader = GlShaderUtils.loadShader(GLES20.GL_VERTEX_SHADER, this.vertexShader);
        int fragmentShader = GlShaderUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentShader);
        copyProgram = GlShaderUtils.createProgram(vertexShader, fragmentShader, null);
        GLES20.glUseProgram(copyProgram);

        copyPositionHandle = GLES20.glGetAttribLocation(copyProgram, "aPosition");
        if (copyPositionHandle == -1) {
            notifyError(0, "Could not get attrib location for aPosition");
            return;
        }

        copyTexCoordHandle = GLES20.glGetAttribLocation(copyProgram, "aTextureCoord");
        if (copyTexCoordHandle == -1) {
            notifyError(0, "Could not get attrib location for aTextureCoord");
        }
    }

    /**
     * After the base release, this also clears the static instance reference.
     */
    @Override
    public synchronized void release() {
        super.release();
        sInstance = null;
    }

    /**
     * Returns the resolver's output texture id, or -1 when the caller should draw the original OES
     * texture instead: no resolver, a frame size the source rejects, or a failed process call.
     */
    private int processSr(int textureId, TextureSource textureSource,
                          boolean bActiveTexture) {
        int nWidth = textureSource.getVideoWidth();
        int nHeight = textureSource.getVideoHeight();
        if (superResolver == null) {
            if (srFailed) {
                textureSource.notifySrStatus(1);
                srFailed = false;
            }
            return -1;
        }

        boolean canprocess = textureSource.canProcessSr(nWidth, nHeight);
        if (!canprocess) {
            return -1;
        }

        // Fills transformMatrix with the source's current matrix, which the resolver receives
        // along with the texture id and frame size.
        textureSource.getTransformMatrix(transformMatrix);

        int nResultTextureId = superResolver.process(textureId, nWidth, nHeight, transformMatrix,
                bActiveTexture);

        // The return value of process is used only for this check; the texture that is drawn comes
        // from getOutputTexture.
        if (nResultTextureId == -1) {
            LogDelegate.log2(tag, "process SR failed");
            textureSource.notifySrStatus(2);
            return -1;
        }
        return superResolver.getOutputTexture();
    }

    @Override
    public boolean draw(TextureSource textureSource) {
        if (textureSource == null) {
            LogDelegate.log2(tag, "surface texture is null not draw");
            return false;
        }
        // The lock covers only the released check and updateTexImage; the finally block unlocks on
        // the early return as well.
        try {
            textureSource.lock();
            if (textureSource.isReleased()) {
                LogDelegate.log2(tag, "surface texture is released not draw");
                return false;
            }
            // The frame is latched before the paused check, so a paused source still consumes
            // pending frames without drawing them.
            textureSource.updateTexImage();

        } finally {
            textureSource.unlock();
        }


        if (textureSource.isPaused()) {
            LogDelegate.log2(tag, "texture" + textureSource + " is paused");
            return false;
        }

        // An invalid surface is recreated here only when no message 4 is queued; while one is
        // pending, drawing goes on without a retry.
        if (!textureSource.isSurfaceValid()) { //check if surface valid
            if (textureSource.getSurface() == null) {
                LogDelegate.log2(tag, "texture : " + textureSource + " not set surface");
                return false;
            }
            if (!handler.hasMessages(4)) {
                LogDelegate.log2(tag, "texture : " + textureSource + ", retry create");

                // retry create surface
                if (!textureSource.createEglSurface(false, EGL14.EGL_NO_SURFACE)) {
                    LogDelegate.log2(tag, "texture : " + textureSource + ", retry failed");
                    return false;
                }
            }
        }

        ResettableCounter counter = textureSource.getCounter();

        // The counter supplies the input texture id. It is reset after each completed draw and on
        // the not-current failure path, but not on the earlier returns.
        int textureId = counter.current();
        boolean bActiveTexture = false;

        // SR is tried only for algorithm types 0 or 1, when SR is supported and the source's SR
        // mode is 1. With srAlgType still at its initial 3, for example, this branch is never
        // taken.
        if (((srAlgType == 0) || (1 == srAlgType))
                && srSupported
                && (textureSource.getSrMode() == 1)) {

            int newTextureId = processSr(textureId, textureSource, true);
            if (newTextureId != -1) {
                LogDelegate.log2(tag, "sr process success");
                textureId = newTextureId;
                // A true flag marks the texture as a plain 2D texture from the resolver, which
                // makes drawFrame use the copy program.
                bActiveTexture = true;
            } else {
                LogDelegate.log2(tag, "ocl sr failed");
            }
        } else {
            bActiveTexture = false;
        }

        boolean bRet = false;

        boolean bSwitchSurface = false;

        // Draws the same frame to every extra surface of the source, each at its own size, and
        // presents each with swapBuffers. Afterwards the context is no longer on the source's main
        // surface.
        for (Object entry : textureSource.getSurfaces().entrySet()) {
            EGLSurface eglSurface = (EGLSurface) ((Map.Entry) entry).getValue();

            textureSource.makeSurfaceCurrent(eglSurface);

            int height = textureSource.getSurfaceHeight(eglSurface);
            int width = textureSource.getSurfaceWidth(eglSurface);

            drawFrame(textureId, textureSource, bActiveTexture, height, width);

            textureSource.swapBuffers(eglSurface);

            bSwitchSurface = true;
        }

        // Another source was current last. This one takes over only if its surface is valid;
        // otherwise the frame is dropped.
        if (!textureSource.isCurrent(currentTextureId)) {
            if (!textureSource.isSurfaceValid()) {
                LogDelegate.log2(tag, "tex: " + textureSource + " not current object id " + currentTextureId + ", " +
                        textureSource.getObjectId());
                counter.reset();
                return false;
            } else {
                // Execution falls through to makeCurrent after this log.
                LogDelegate.log2(tag, "not active texture but already make current : " + textureSource);
            }

            textureSource.makeCurrent();
            // Remembered so that the next frame from this source skips the switch.
            currentTextureId = textureSource.getObjectId();

            LogDelegate.log2(tag, "texture switch surface & playing " + currentTextureId);
        } else {
            // The extra-surface loop left another surface current, so the main surface has to be
            // made current again before the final draw.
            if (bSwitchSurface) {
                // another surface was drawn last, make this one current again
                textureSource.makeCurrent();
            }
        }

        // The main surface is drawn at view size rather than at its EGL surface size.
        int height = textureSource.getViewHeight();
        int width = textureSource.getViewWidth();
        drawFrame(textureId, textureSource, bActiveTexture, height, width);


        counter.reset();

        // The result reflects only glGetError after all drawing; glGetError returns a single
        // recorded error flag and clears it.
        bRet = GLES20.glGetError() == GLES20.GL_NO_ERROR;

        return bRet;
    }


    /**
     * Takes height before width, unlike both draw helpers, so callers must pass them in that
     * order.
     */
    private void drawFrame(int inTexture, TextureSource textureSource, boolean bActiveTexture, int height,
                           int width) {

        if (bActiveTexture) {
            //ocl texture is 2d texture
            drawTexture2d(inTexture, width, height);
        } else {
            //oes texture
            drawOesTexture(inTexture, textureSource, width, height);
        }
    }


    /**
     * Draws a full-viewport quad from the resolver's 2D output with the copy program. sTexture is
     * never set, so it stays at its default unit 0, which matches the bind to GL_TEXTURE0.
     */
    private void drawTexture2d(int inTexture, int width, int height) {
        GLES20.glUseProgram(this.copyProgram);

        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, width, height);

        vertexBuffer.position(0);
        // A stride of 12 bytes is three floats per position; the 8 below is two floats per texture
        // coordinate.
        GLES20.glVertexAttribPointer(copyPositionHandle, 3,
                GLES20.GL_FLOAT, false, 12,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(copyPositionHandle);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(copyTexCoordHandle, 2,
                GLES20.GL_FLOAT, false, 8,
                texCoordBuffer);
        GLES20.glEnableVertexAttribArray(copyTexCoordHandle);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inTexture);

        // Four vertices drawn as a triangle strip form one quad that covers the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        // Unbinds the texture and disables both arrays after drawing, so the next pass starts with
        // them off.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(copyPositionHandle);
        GLES20.glDisableVertexAttribArray(copyTexCoordHandle);
    }


    /**
     * Default path: samples the external OES texture through the source's transform matrix, which
     * is read on each call so every pass uses the latest matrix.
     */
    private void drawOesTexture(int textureExternalOes, TextureSource textureSource, int width, int height) {
        GLES20.glUseProgram(this.srProgram);


        textureSource.getTransformMatrix(transformMatrix);

        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, width, height);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(srPositionHandle, 3,
                GLES20.GL_FLOAT, false, 12,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(srPositionHandle);


        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(srTexCoordHandle, 2,
                GLES20.GL_FLOAT, false, 8,
                texCoordBuffer);
        GLES20.glEnableVertexAttribArray(srTexCoordHandle);

        // One 4x4 matrix, not transposed, read from offset 0 of transformMatrix.
        GLES20.glUniformMatrix4fv(srMatrixHandle, 1, false, transformMatrix, 0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureExternalOes);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        GLES20.glDisableVertexAttribArray(srPositionHandle);
        GLES20.glDisableVertexAttribArray(srTexCoordHandle);
    }

    @Override
    public void initPrograms() {
        // A state of -1 makes this a no-op and leaves both program ids unchanged.
        if (state == -1) {
            return;
        }

        initSrProgram();

        initCopyProgram();
    }

    @Override
    public void deletePrograms() {
        LogDelegate.log2(tag, "delete program");
        // Only positive ids are deleted, and the ids are not reset afterwards.
        if (srProgram > 0) {
            GLES20.glDeleteProgram(srProgram);
        }

        if (copyProgram > 0) {
            GLES20.glDeleteProgram(copyProgram);
        }
    }

    @Override
    public void releaseSr() {
        // A second call does nothing because the field is set to null here.
        if (this.superResolver != null) {
            LogDelegate.log2(tag, "release video sr");
            this.superResolver.release();
            this.superResolver = null;
        }

    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12: { // super resolution config
                setSrConfig(msg);
                break;
            }

            case 25: { // surface operation on a texture
                Bundle data = msg.getData();
                Surface surface = data.getParcelable("surface");
                TextureSource texture = (TextureSource) data.getSerializable("texture");

                // The Bundle must carry the source under "texture". arg1 picks the operation: 1
                // applies the surface, 2 removes it, 3 clears all, and any other value does
                // nothing.
                if (msg.arg1 == 1) {
                    texture.applySurface(surface);

                } else if (msg.arg1 == 2) {
                    texture.removeSurface(surface);
                } else if (msg.arg1 == 3) {
                    texture.clearSurfaces();
                }
                break;
            }
        }
    }

    /**
     * Replaces the resolver when the bundle carries a complete config with a different algorithm
     * type. On failure srFailed is set, no resolver remains and srAlgType keeps its old value.
     */
    private void setSrConfig(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            LogDelegate.log2(tag, "set super resolution config but missing bundle?");
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so an absent srAlgType reads as type 0 and
        // absent sizes read as 0.
        int algType = data.getInt("srAlgType");

        int maxWidth = data.getInt("srMaxSizeWidth");
        int maxHeight = data.getInt("srMaxSizeHeight");

        String kernelBinPath = (String) data.getSerializable("kernelBinPath");
        String oclModleName = (String) data.getSerializable("oclModleName");
        String dspModleName = (String) data.getSerializable("dspModleName");

        // All three strings must be present and non-empty, even though only kernelBinPath is
        // passed to the resolver below.
        if (kernelBinPath == null || kernelBinPath.isEmpty() || oclModleName == null || oclModleName.isEmpty() ||
                dspModleName == null || dspModleName.isEmpty()) {
            LogDelegate.log2(tag, "sr config is empty");
            return;
        }

        // A config with the current type is ignored even if its sizes differ. For example, after a
        // successful init with type 1, a later type-1 config with new sizes changes nothing.
        if (srAlgType == algType) {
            return;
        }

        // The previous resolver is released before the new one is tried, so a failed init below
        // leaves SR with no resolver at all.
        if (superResolver != null) {
            LogDelegate.log2(tag, "release prev SR instance");
            superResolver.release();
            superResolver = null;
        }

        LogDelegate.log2(tag, "start init sr");

        superResolver = new SuperResolver();
        boolean ret = false;
        // The sized init is used only when both limits are positive, and it takes height before
        // width; otherwise the plain init runs.
        if (maxWidth > 0 && maxHeight > 0) {
            ret = superResolver.initWithMaxSize(kernelBinPath, algType, true, maxHeight, maxWidth);
            if (!ret) {
                srFailed = true;
                LogDelegate.log2(tag, "sr init set max texture size failed");
                superResolver.release();
                superResolver = null;
                return;
            }
        } else {
            ret = superResolver.init(kernelBinPath, algType, true);
        }

        if (!ret) {
            srFailed = true;
            LogDelegate.log2(tag, "sr init failed");
            superResolver.release();
            superResolver = null;
            return;
        }
        // The type is recorded only on success, so the same type can be requested again after a
        // failure.
        srAlgType = algType;

        LogDelegate.log2(tag, "init sr success");
    }
}
