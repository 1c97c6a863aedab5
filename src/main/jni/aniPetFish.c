/*
 * Native part of aniPetFish: one store for a fish's strip of n segments, (n + 1) * 2 vertices of
 * x, y, z, u, v floats as Fish.draw fills them, and the strip's triangle indices.
 */
#include <jni.h>
#include <stdlib.h>
#include <GLES/gl.h>

static GLfloat *vertices = NULL;
static GLushort *indices = NULL;
static jsize vertexFloats = 0;
static GLsizei indexCount = 0;

JNIEXPORT void JNICALL
Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDestroy(JNIEnv *env, jclass cls)
{
    free(vertices);
    free(indices);
    vertices = NULL;
    indices = NULL;
    vertexFloats = 0;
    indexCount = 0;
}

JNIEXPORT void JNICALL
Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeCreate(JNIEnv *env, jclass cls, jint n)
{
    Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDestroy(env, cls);
    vertexFloats = (n + 1) * 2 * 5;
    indexCount = n * 6;
    vertices = calloc(vertexFloats, sizeof(GLfloat));
    indices = malloc(indexCount * sizeof(GLushort));
    /* Even vertices are one edge of the strip and odd ones the other: 0,1,2 and 2,1,3 are the
       first segment's two triangles, and each next segment adds 2. */
    for (jint i = 0; i < n; i++) {
        GLushort v = (GLushort) (i * 2);
        GLushort *t = indices + i * 6;
        t[0] = v;
        t[1] = v + 1;
        t[2] = v + 2;
        t[3] = v + 2;
        t[4] = v + 1;
        t[5] = v + 3;
    }
}

JNIEXPORT void JNICALL
Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeSetVertexBuffer(JNIEnv *env, jclass cls,
                                                                         jfloatArray array)
{
    jsize length = (*env)->GetArrayLength(env, array);
    (*env)->GetFloatArrayRegion(env, array, 0, length < vertexFloats ? length : vertexFloats,
                                vertices);
}

JNIEXPORT void JNICALL
Java_com_evtatro_anipet_aquarium_engine_aniPetFish_nativeDrawElements(JNIEnv *env, jclass cls)
{
    glVertexPointer(3, GL_FLOAT, 5 * sizeof(GLfloat), vertices);
    glTexCoordPointer(2, GL_FLOAT, 5 * sizeof(GLfloat), vertices + 3);
    glDrawElements(GL_TRIANGLES, indexCount, GL_UNSIGNED_SHORT, indices);
}
