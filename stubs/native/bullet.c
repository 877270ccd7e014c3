/*
 * Stand-in for the native physics library "bullet" (the JNI side of com.solbelor.bullet.Bullet,
 * a binding of the Bullet physics engine). It is no full physics engine: worlds and bodies by id,
 * gravity and linear velocity for bodies with mass, static planes that bodies rest on and cannot
 * cross, friction on planes, box-box pushes, activation state 5 (no motion, no contacts),
 * collision flag 4 (contact reported without a push), and box-box and box-plane contacts reported
 * after each step through Bullet.collisionDetected(world, id0, id1). Rotations pass through; a
 * rotated box collides as its world-axis bounding box.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define SHAPE_NONE 0
#define SHAPE_BOX 1
#define SHAPE_PLANE 2

#define DISABLE_SIMULATION 5
#define CF_NO_CONTACT_RESPONSE 4

/* Bullet's default collision margin: bodies this close count as touching. */
#define MARGIN 0.04f
/* Bullet's internal fixed step. */
#define FIXED_STEP (1.0f / 60.0f)

typedef struct {
    int used;
    float gravity[3];
} World;

typedef struct {
    int used;
    int world;
    int shape;
    float half[3];
    float normal[3];
    float constant;
    float mass;
    float pos[3];
    float rot[4];
    float vel[3];
    float friction;
    int state;
    int flags;
} Body;

static World *worlds;
static int worldCount;
static Body *bodies;
static int bodyCount;

static World *getWorld(int id) {
    return (id > 0 && id <= worldCount && worlds[id - 1].used) ? &worlds[id - 1] : NULL;
}

static Body *getBody(int id) {
    return (id > 0 && id <= bodyCount && bodies[id - 1].used) ? &bodies[id - 1] : NULL;
}

static float getFloat(JNIEnv *env, jobject obj, const char *name) {
    jclass c = (*env)->GetObjectClass(env, obj);
    float value = (*env)->GetFloatField(env, obj, (*env)->GetFieldID(env, c, name, "F"));
    (*env)->DeleteLocalRef(env, c);
    return value;
}

static jobject getObject(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jobject value = (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, c, name, sig));
    (*env)->DeleteLocalRef(env, c);
    return value;
}

static void readVector(JNIEnv *env, jobject v, float *out) {
    out[0] = getFloat(env, v, "x");
    out[1] = getFloat(env, v, "y");
    out[2] = getFloat(env, v, "z");
}

static void readTransform(JNIEnv *env, jobject t, Body *b) {
    jobject q = getObject(env, t, "rotation", "Lorg/gs/bullet/util/Quaternion;");
    readVector(env, getObject(env, t, "originPoint", "Lorg/gs/bullet/util/Point3;"), b->pos);
    readVector(env, q, b->rot);
    b->rot[3] = getFloat(env, q, "w");
}

static int dynamic(const Body *b) {
    return b->mass > 0 && b->state != DISABLE_SIMULATION;
}

/* Half extents of the box's world-axis bounding box. */
static void extents(const Body *b, float *e) {
    float x = b->rot[0], y = b->rot[1], z = b->rot[2], w = b->rot[3];
    float m[3][3] = {
        {1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w)},
        {2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w)},
        {2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)}};
    for (int i = 0; i < 3; i++) {
        e[i] = fabsf(m[i][0]) * b->half[0] + fabsf(m[i][1]) * b->half[1] + fabsf(m[i][2]) * b->half[2];
    }
}

/* Distance of the box's surface from the plane, negative when it has crossed it. */
static float planeDistance(const Body *plane, const Body *box) {
    float e[3];
    extents(box, e);
    const float *n = plane->normal;
    return n[0] * box->pos[0] + n[1] * box->pos[1] + n[2] * box->pos[2] - plane->constant
        - (fabsf(n[0]) * e[0] + fabsf(n[1]) * e[1] + fabsf(n[2]) * e[2]);
}

/* Smallest overlap of two boxes over the three axes, and that axis. */
static float boxOverlap(const Body *a, const Body *b, int *axis) {
    float ea[3], eb[3], min = INFINITY;
    extents(a, ea);
    extents(b, eb);
    for (int i = 0; i < 3; i++) {
        float o = ea[i] + eb[i] - fabsf(b->pos[i] - a->pos[i]);
        if (o < min) {
            min = o;
            *axis = i;
        }
    }
    return min;
}

/* Pushes the box out of the plane, stops it going in, and lets friction slow it along. */
static void resolvePlane(const Body *plane, Body *box) {
    float d = planeDistance(plane, box);
    if (d >= 0 || (box->flags & CF_NO_CONTACT_RESPONSE)) {
        return;
    }
    const float *n = plane->normal;
    float vn = box->vel[0] * n[0] + box->vel[1] * n[1] + box->vel[2] * n[2];
    for (int i = 0; i < 3; i++) {
        box->pos[i] -= d * n[i];
    }
    if (vn >= 0) {
        return;
    }
    float t[3], speed = 0;
    for (int i = 0; i < 3; i++) {
        box->vel[i] -= vn * n[i];
        t[i] = box->vel[i];
        speed += t[i] * t[i];
    }
    speed = sqrtf(speed);
    if (speed > 0) {
        float slow = box->friction * plane->friction * -vn;
        float scale = slow >= speed ? 0 : (speed - slow) / speed;
        for (int i = 0; i < 3; i++) {
            box->vel[i] = t[i] * scale;
        }
    }
}

/* Separates two boxes along the axis of least overlap, in inverse proportion to their masses. */
static void resolveBoxes(Body *a, Body *b) {
    int axis = 0;
    float o = boxOverlap(a, b, &axis);
    float wa = dynamic(a) ? 1 / a->mass : 0, wb = dynamic(b) ? 1 / b->mass : 0;
    if (o <= 0 || wa + wb == 0 || ((a->flags | b->flags) & CF_NO_CONTACT_RESPONSE)) {
        return;
    }
    float dir = b->pos[axis] >= a->pos[axis] ? 1 : -1;
    a->pos[axis] -= dir * o * wa / (wa + wb);
    b->pos[axis] += dir * o * wb / (wa + wb);
    float vr = (b->vel[axis] - a->vel[axis]) * dir;
    if (vr < 0) {
        float j = -vr / (wa + wb);
        a->vel[axis] -= dir * j * wa;
        b->vel[axis] += dir * j * wb;
    }
}

static int inWorld(int world, int i) {
    return bodies[i].used && bodies[i].world == world && bodies[i].state != DISABLE_SIMULATION;
}

static void substep(int world, const float *g, float h) {
    for (int i = 0; i < bodyCount; i++) {
        Body *b = &bodies[i];
        if (inWorld(world, i) && dynamic(b)) {
            for (int k = 0; k < 3; k++) {
                b->vel[k] += g[k] * h;
                b->pos[k] += b->vel[k] * h;
            }
        }
    }
    for (int i = 0; i < bodyCount; i++) {
        for (int j = 0; j < bodyCount; j++) {
            if (i == j || !inWorld(world, i) || !inWorld(world, j) || bodies[j].shape != SHAPE_BOX) {
                continue;
            }
            if (bodies[i].shape == SHAPE_PLANE && dynamic(&bodies[j])) {
                resolvePlane(&bodies[i], &bodies[j]);
            } else if (bodies[i].shape == SHAPE_BOX && i < j) {
                resolveBoxes(&bodies[i], &bodies[j]);
            }
        }
    }
}

static int touching(const Body *a, const Body *b) {
    int axis;
    if (!dynamic(a) && !dynamic(b)) {
        return 0;
    }
    if (a->shape == SHAPE_BOX && b->shape == SHAPE_BOX) {
        return boxOverlap(a, b, &axis) > -MARGIN;
    }
    if (a->shape == SHAPE_PLANE && b->shape == SHAPE_BOX) {
        return planeDistance(a, b) < MARGIN;
    }
    if (a->shape == SHAPE_BOX && b->shape == SHAPE_PLANE) {
        return planeDistance(b, a) < MARGIN;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_createDefaultDbvtPhysicsWorld(
        JNIEnv *env, jclass cls, jobject world, jobject gravity) {
    worlds = realloc(worlds, sizeof(World) * (worldCount + 1));
    World *w = &worlds[worldCount++];
    memset(w, 0, sizeof(World));
    w->used = 1;
    readVector(env, gravity, w->gravity);
    (*env)->SetIntField(env, world, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, world), "_id", "I"), worldCount);
    return worldCount;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_createPhysicsObject(
        JNIEnv *env, jclass cls, jobject obj) {
    jobject shape = getObject(env, obj, "shape", "Lcom/solbelor/bullet/collision/collisionshapes/CollisionShape;");
    jobject body = getObject(env, obj, "body", "Lcom/solbelor/bullet/dynamics/RigidBody;");
    jclass bodyClass = (*env)->GetObjectClass(env, body);
    jobject motionState = getObject(env, body, "motionState", "Lcom/solbelor/bullet/utils/MotionState;");

    bodies = realloc(bodies, sizeof(Body) * (bodyCount + 1));
    Body *b = &bodies[bodyCount++];
    memset(b, 0, sizeof(Body));
    b->used = 1;
    b->mass = getFloat(env, obj, "mass");
    b->rot[3] = 1;
    b->friction = 0.5f;
    b->state = 1;
    if (shape != NULL) {
        jclass box = (*env)->FindClass(env, "com/solbelor/bullet/collision/collisionshapes/BoxShape");
        jclass plane = (*env)->FindClass(env, "com/solbelor/bullet/collision/collisionshapes/StaticPlaneShape");
        if ((*env)->IsInstanceOf(env, shape, box)) {
            b->shape = SHAPE_BOX;
            readVector(env, getObject(env, shape, "halfExtents", "Lorg/gs/bullet/util/Vector3;"), b->half);
        } else if ((*env)->IsInstanceOf(env, shape, plane)) {
            b->shape = SHAPE_PLANE;
            readVector(env, getObject(env, shape, "planeNormal", "Lorg/gs/bullet/util/Vector3;"), b->normal);
            b->constant = getFloat(env, shape, "planeConstant");
        }
    }
    /* The start pose comes from the motion state, as in Bullet. */
    if (motionState != NULL) {
        readTransform(env, getObject(env, motionState, "worldTransform", "Lcom/solbelor/bullet/utils/Transform;"), b);
    }
    (*env)->SetIntField(env, body, (*env)->GetFieldID(env, bodyClass, "_id", "I"), bodyCount);
    return bodyCount;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_addRigidBody(
        JNIEnv *env, jclass cls, jint worldId, jint bodyId) {
    Body *b = getBody(bodyId);
    if (getWorld(worldId) == NULL || b == NULL) {
        return 0;
    }
    b->world = worldId;
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_removeRigidBody(
        JNIEnv *env, jclass cls, jint worldId, jint bodyId) {
    Body *b = getBody(bodyId);
    if (getWorld(worldId) == NULL || b == NULL) {
        return 0;
    }
    if (b->world == worldId) {
        b->world = 0;
    }
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_doSimulation(
        JNIEnv *env, jclass cls, jint worldId, jfloat timeStep, jint maxSubStep) {
    World *w = getWorld(worldId);
    if (w == NULL) {
        return 0;
    }
    int steps = (int) ceilf(timeStep / FIXED_STEP - 0.001f);
    if (steps < 1) {
        steps = 1;
    }
    if (maxSubStep > 0 && steps > maxSubStep) {
        steps = maxSubStep;
    }
    float g[3] = {w->gravity[0], w->gravity[1], w->gravity[2]};
    for (int s = 0; s < steps; s++) {
        substep(worldId, g, timeStep / steps);
    }

    /* Pairs are gathered first: the Java handlers may call back into this library. */
    int count = 0, capacity = 16;
    int *pairs = malloc(sizeof(int) * 2 * capacity);
    for (int i = 0; i < bodyCount; i++) {
        for (int j = i + 1; j < bodyCount; j++) {
            if (inWorld(worldId, i) && inWorld(worldId, j) && touching(&bodies[i], &bodies[j])) {
                if (count == capacity) {
                    capacity *= 2;
                    pairs = realloc(pairs, sizeof(int) * 2 * capacity);
                }
                pairs[2 * count] = i + 1;
                pairs[2 * count + 1] = j + 1;
                count++;
            }
        }
    }
    jmethodID report = (*env)->GetStaticMethodID(env, cls, "collisionDetected", "(III)V");
    for (int k = 0; k < count; k++) {
        (*env)->CallStaticVoidMethod(env, cls, report, worldId, pairs[2 * k], pairs[2 * k + 1]);
        if ((*env)->ExceptionCheck(env)) {
            break;
        }
    }
    free(pairs);
    return worldId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_resultSimulation(
        JNIEnv *env, jclass cls, jint worldId, jobject rBody) {
    jint id = (*env)->GetIntField(env, rBody, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, rBody), "_id", "I"));
    Body *b = getBody(id);
    if (getWorld(worldId) == NULL || b == NULL) {
        return 0;
    }
    jobject motionState = getObject(env, rBody, "motionState", "Lcom/solbelor/bullet/utils/MotionState;");
    if (motionState != NULL) {
        jobject t = getObject(env, motionState, "resultSimulation", "Lcom/solbelor/bullet/utils/Transform;");
        jobject p = getObject(env, t, "originPoint", "Lorg/gs/bullet/util/Point3;");
        jobject q = getObject(env, t, "rotation", "Lorg/gs/bullet/util/Quaternion;");
        const char *names[4] = {"x", "y", "z", "w"};
        jclass pc = (*env)->GetObjectClass(env, p), qc = (*env)->GetObjectClass(env, q);
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                (*env)->SetFloatField(env, p, (*env)->GetFieldID(env, pc, names[i], "F"), b->pos[i]);
            }
            (*env)->SetFloatField(env, q, (*env)->GetFieldID(env, qc, names[i], "F"), b->rot[i]);
        }
    }
    return id;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_setActivationState(
        JNIEnv *env, jclass cls, jint bodyId, jint state) {
    Body *b = getBody(bodyId);
    if (b == NULL) {
        return 0;
    }
    b->state = state;
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_setCollisionFlags(
        JNIEnv *env, jclass cls, jint bodyId, jint flags) {
    Body *b = getBody(bodyId);
    if (b == NULL) {
        return 0;
    }
    b->flags = flags;
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_setFriction(
        JNIEnv *env, jclass cls, jint bodyId, jfloat friction) {
    Body *b = getBody(bodyId);
    if (b == NULL) {
        return 0;
    }
    b->friction = friction;
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_setLinearVelocity(
        JNIEnv *env, jclass cls, jint bodyId, jobject velocity) {
    Body *b = getBody(bodyId);
    if (b == NULL) {
        return 0;
    }
    readVector(env, velocity, b->vel);
    return bodyId;
}

JNIEXPORT jint JNICALL Java_com_solbelor_bullet_Bullet_setWorldTransform(
        JNIEnv *env, jclass cls, jint bodyId, jobject transform) {
    Body *b = getBody(bodyId);
    if (b == NULL) {
        return 0;
    }
    readTransform(env, transform, b);
    return bodyId;
}
