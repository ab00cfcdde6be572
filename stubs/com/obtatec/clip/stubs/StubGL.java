/*
 * Stand-in for the device's OpenGL ES 1.x driver, which Robolectric lacks. It draws nothing: it
 * names textures, answers GL_NO_ERROR, and records which picture was uploaded into which texture
 * name, what is bound, deleted and drawn.
 */
package com.obtatec.clip.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public class StubGL implements InvocationHandler {

    /** The driver of the frame being drawn, for the upload that GLUtils makes. */
    static volatile StubGL sCurrent;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, this);

    /** The resource id of the picture uploaded into each texture name. */
    public final Map<Integer, Integer> uploads = new ConcurrentHashMap<>();
    /** Each deleted texture name, with the index of the frame that deleted it. */
    public final Map<Integer, Integer> deleted = new ConcurrentHashMap<>();
    /** For each frame, the texture name that each draw showed, 0 where texturing was off. */
    public final List<List<Integer>> frames = new CopyOnWriteArrayList<>();

    private int mNextName = 1;
    private int mBound;
    private boolean mbTexturing;

    public void beginFrame() {
        frames.add(new CopyOnWriteArrayList<Integer>());
    }

    void upload(int resId) {
        uploads.put(mBound, resId);
    }

    public List<Integer> lastFrame() {
        return frames.get(frames.size() - 1);
    }

    /** The resource id of the picture in a texture name, 0 for none. */
    public int picture(int name) {
        return uploads.getOrDefault(name, 0);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "glGenTextures":
            for (int i = 0; i < (Integer) args[0]; i++) {
                ((int[]) args[1])[(Integer) args[2] + i] = mNextName++;
            }
            break;
        case "glBindTexture":
            mBound = (Integer) args[1];
            break;
        case "glDeleteTextures":
            for (int i = 0; i < (Integer) args[0]; i++) {
                deleted.put(((int[]) args[1])[(Integer) args[2] + i], frames.size() - 1);
            }
            break;
        case "glEnable":
        case "glDisable":
            if ((Integer) args[0] == GL10.GL_TEXTURE_2D) {
                mbTexturing = method.getName().equals("glEnable");
            }
            break;
        case "glDrawElements":
            // Records the name instead of drawing anything.
            lastFrame().add(mbTexturing ? mBound : 0);
            break;
        default:
            // Every other call is ignored. For example, glTexImage2D keeps no storage, unlike a
            // real driver.
            break;
        }
        // glGetError is the only call that returns an int: GL_NO_ERROR
        return method.getReturnType() == int.class ? GL10.GL_NO_ERROR : null;
    }
}
