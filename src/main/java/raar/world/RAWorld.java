package raar.world;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.agent.process.sensor.RARegionSensor;
import raar.exception.RAException;
import raar.graphics.RAGCache;
import raar.vectorimagex.GVectorObject_Shape;
import raar.vectorimagex.RAGAgentTrace;
import raar.world.factory.RAWorldObjectFactory;

import vectorimage.GVectorObject;
import vectorimage.VectorImage;
import vectorimage.VectorObject;
import vectorimage.calc.Calc;

/**
 * Simulation world. Holds the base objects, the factory-created objects and the agents, and moves
 * agents one step per processAgent call.
 */
public class RAWorld extends VectorImage {
    public static boolean SHOW_SENSOR_SHAPES = true;
    public static final int STOP_LOOP = 0;
    public static final int STOP_REMAIN = 1;
    public static final int STOP_STOP = 2;
    public static int AGENT_CROSSING_EDGE = STOP_LOOP;
    public static int SPEED_SCALAR = 1;

    private String sourceCode;
    private Vector classes;
    private Vector agents;
    private Vector agentAddedObjects;
    private Vector initialAddedObjects;

    public RAWorld(String sourceCode, Dimension size, Color backgroundColor, Vector classes, Vector objects) {
        super(size, backgroundColor, objects);
        this.sourceCode = sourceCode;
        this.classes = classes;
        this.agents = new Vector();
        // add the objects that are added by the created objects
        this.agentAddedObjects = RAWorldObjectFactory.getFactoryObjects(classes, objects);
        // Snapshot that reset() restores agentAddedObjects from.
        this.initialAddedObjects = RAWorldObjectFactory.getFactoryObjects(classes, objects);
        // Factory objects leave the base list here and are drawn through getObjects via
        // agentAddedObjects instead.
        objects.removeAll(agentAddedObjects); // remove the example instances (cannot be modified). only the created instances can be modified.
    }

    public String getSourceCode() {
        return sourceCode;
    }

    /**
     * Builds a new Vector on every call, ordered base objects, then factory-created objects, then
     * agents.
     */
    public Vector getObjects() {
        Vector vector = new Vector();
        vector.addAll(super.getObjects());
        vector.addAll(agentAddedObjects); // add room tiles et cetera so that drawing works correctly
        vector.addAll(agents); // add agents so that drawing works correctly - and agent detection works correctly
        return vector;
    }

    public Vector getFactoryObjectNames() {
        return RAWorldObjectFactory.getFactoryObjectNames(classes);
    }

    public Vector getClassNames() {
        return RAWorldObjectFactory.getClassNames(classes);
    }

    public Color getClassColor(String classname) throws ClassNotFoundException {
        return RAWorldObjectFactory.getClassColor(classname, classes);
    }

    public Color getObjectColor(String objectName) {
        // search in the objects and agents
        Vector objects = getObjects();
        // The first name match wins, so a base object shadows an agent of the same name; no match
        // gives the default agent color.
        for (int i = 0; i < objects.size(); i++) {
            RAWorldObject object = (RAWorldObject) objects.get(i);
            if (object.getName().equals(objectName)) {
                return object.getColor();
            }
        }

        // object was not found
        return RAGCache.cache.DEFAULT_AGENT_COLOR;
    }

    public boolean containsObject(RAWorldObject object) {
        return getObjects().indexOf(object) > -1;
    }

    // expose the distance method to the sensors
    public double distance(Point2D.Double position, RAWorldObject object, Shape sensorRegion) {
        return Calc.distance(object, position, sensorRegion);
    }

    public void addAgent(RAAgent agent) {
        agents.add(agent);
    }

    public boolean containsAgent(RAAgent agent) {
        return agents.indexOf(agent) > -1;
    }

    public void removeAgent(RAAgent agent) {
        agents.remove(agent);
    }

    /**
     * Requires "speed" and "angle" actors; "trace" and "gripper" are optional. Rotation is applied
     * even when the move is later rejected.
     */
    public void processAgent(RAAgent agent) throws RAException {
        /*
        process its speed and angle
         */
        double s = 0;
        double a = 0;
        try {
            // change its direction - to completely flip the orientation, the factor should be -1.0
            s = agent.getActor("speed").getActorValue().dValue();
            a = agent.getActor("angle").getActorValue().dValue();
        } catch (NullPointerException e) {
            throw new RAException("This agent cannot be simulated, because it does not contain both a speed and an angle actor.");
        }
        // The angle actor scales 180 degrees, and the +360 keeps the result non-negative for
        // values down to -1. Rotation 350 with a = 0.1 gives (350 + 18 + 360) % 360 = 8; rotation
        // 10 with a = -0.5 gives 280.
        double angle = (agent.getRotation() + 180 * a + 360) % 360;
        // set the angle of this agent
        agent.setRotation(angle);

        /*
        process the position actor value
        */
        Point2D.Double oldPosition = agent.getPosition();
        double px = oldPosition.getX();
        double py = oldPosition.getY();
        angle = Math.toRadians(angle);
        // Step length is s * SPEED_SCALAR along the heading. SPEED_SCALAR defaults to 1, the
        // simulator settings' default speed. With s = 0.5, SPEED_SCALAR = 10 and angle 0, px grows by 5.
        px += s * SPEED_SCALAR * Math.cos(angle);
        py += s * SPEED_SCALAR * Math.sin(angle);
        Point2D.Double newPosition = new Point2D.Double(px, py);
        boolean agentMoved = false;
        // Points exactly on the border count as inside.
        if (!checkPoint(newPosition)) {
            // the agent left the world - handle it according to the edge setting
            switch (AGENT_CROSSING_EDGE) {
                case STOP_STOP:
                    throw new RAException("Agent fell off the map!");
                case STOP_LOOP:
                    // Wraps to the opposite edge itself, not by the overshoot: px = width + 3
                    // becomes 0.
                    if (px > getSize().getWidth()) {
                        px = 0;
                    }
                    if (px < 0) {
                        px = getSize().getWidth();
                    }
                    if (py > getSize().getHeight()) {
                        py = 0;
                    }
                    if (py < 0) {
                        py = getSize().getHeight();
                    }
                    newPosition = new Point2D.Double(px, py);
                    // Forces the trace to be cleared below, so no line is drawn across the world
                    // from the jump.
                    agentMoved = true; // needed for traces
                    RAGCache.cache.getAgentTrace(agent).untrace();
                    break;
                case STOP_REMAIN:
                    // Keeps the old position but not the old rotation.
                    newPosition = oldPosition;
                    break;
                // Any other setting leaves the agent outside the world.
                default:
                    break;
            }
        }
        agent.setPosition(newPosition);
        /*
        process the trace actor, this actor is optional for extensibility.
        */
        try {
            // A trace value of 0 clears the trace. When agentMoved is true the actor is not read
            // at all.
            if (agentMoved || agent.getActor("trace").getActorValue().dValue() == 0) {
                RAGCache.cache.getAgentTrace(agent).untrace();
            }
        } catch (NullPointerException e) {
            // trace actor is not found, an agent that does not have a trace is allowable.
        }

        try {
            // Only a value of exactly 1 appends; other non-zero values keep the trace as it is.
            if (agent.getActor("trace").getActorValue().dValue() == 1) {
                RAGCache.cache.getAgentTrace(agent).addTrace(newPosition);
            }
        } catch (NullPointerException e) {
            // trace actor is not found, an agent that does not have a trace is allowable.
        }

        /*
        process the gripper actor, this actor is optional for extensibility.
        */
        try {
            // a gripper value of 1 grabs, anything else releases
            if (agent.getActor("gripper").getActorValue().dValue() == 1) {
                RAGripperTool.tryGrip(agent, this);
            } else {
                RAGripperTool.ungrip(agent);
            }
        } catch (NullPointerException e) {
            // gripper actor is not found, an agent that does not have a gripper is allowable.
        }
    }

    // for agent
    private boolean checkPoint(Point2D.Double position) {
        double mx = position.getX();
        double my = position.getY();

        // world boundaries
        if (mx < 0) {
            return false;
        }
        if (my < 0) {
            return false;
        }
        if (mx > getSize().getWidth()) {
            return false;
        }
        if (my > getSize().getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Any exception from the gripper tool is reported as not gripping.
     */
    public boolean isAgentGrippingSomething(RAAgent agent) {
        try {
            return RAGripperTool.isAgentGrippingSomething(agent);
        } catch (Exception e) {}
        return false;
    }

    public Vector getAgents() {
        return agents;
    }

    /*
    methods for the agent-created objects
     */
    public RAWorldObject[] createExampleInstance(String classname) {
        try {
            return RAWorldObjectFactory.createExampleInstance(classes, classname);
        } catch (ClassNotFoundException ex) {
        }
        return null;
    }

    // try to add an agent-created object into the world
    public void tryAddObject(String classname, String createdObjectName, RAAgent agent) {
        try {
            // create the new object
            Dimension classDimension = RAWorldObjectFactory.getClassSize(classname, classes);
            // create the new position
            double w = classDimension.getWidth(), h = classDimension.getHeight();
            double x = agent.getPosition().getX() - w / 2;
            double y = agent.getPosition().getY() - h / 2;
            Rectangle2D.Double position = new Rectangle2D.Double(x, y, w, h);
            // copy angle to object
            double angle = agent.getRotation();

            RAWorldObject[] newObjects = RAWorldObjectFactory.createObject(classes, classname, createdObjectName, position, angle);
            // add the created objects

            for (int i = 0; i < newObjects.length; i++) {
                getObjects().add(newObjects[i]);
                agentAddedObjects.add(newObjects[i]);
            }
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Removes at most one object. It takes the first agent-added object of the class where any
     * drawn part touches the agent's shape. Base objects are never removed.
     */
    public void tryRemoveObject(String classname, RAAgent agent) {
        for (int i = 0; i < agentAddedObjects.size(); i++) {
            RAWorldObject object = (RAWorldObject) agentAddedObjects.get(i);
            if (object.getClassName().equals(classname)) {
                Shape gripperShape = RAGCache.cache.getAgentShape(agent).getShape();
                GVectorObject gVectorObjects[] = getGVectorObjects(object);
                for (int j = 0; j < gVectorObjects.length; j++) {
                    if (Calc.intersecting(gripperShape, gVectorObjects[j].getShape())) {
                        agentAddedObjects.remove(object);
                        return; // only delete first found object.
                    }
                }
            }
        }
    }

    // reset all changes made to the world
    public void reset() throws RAException {
        // reset all agents
        for (int i = 0; i < agents.size(); i++) {
            RAAgent agent = (RAAgent) agents.get(i);
            agent.reset();
            agent.resetPR();
            RAGripperTool.ungrip(agent);
            RAGCache.cache.getAgentTrace(agent).untrace();
        }

        // remove all changes made by the agent
        for (int i = 0; i < agentAddedObjects.size(); i++) {

            getObjects().remove(agentAddedObjects.get(i));
        }

        // reset the initial added objects
        for (int i = 0; i < initialAddedObjects.size(); i++) {
            getObjects().add(initialAddedObjects.get(i));
        }

        // A fresh Vector, so later agent additions do not change initialAddedObjects.
        agentAddedObjects = new Vector();
        agentAddedObjects.addAll(initialAddedObjects);

        // reset all moving objects
        for (int i = 0; i < getObjects().size(); i++) {
            if (getObjects().get(i) instanceof RAWorldObjectMovable) {
                ((RAWorldObjectMovable) getObjects().get(i)).resetPR();
            }
        }
    }

    /**
     * Agents get trace, sensor and gripper parts, and light emitters get a halo. Other objects use
     * the default shapes.
     */
    public GVectorObject[] getGVectorObjects(VectorObject object) {
        if (object instanceof RAAgent) {
            return getGVectorObjects_RAAgent(object);
        } else if (object instanceof RAWorldObject) {
            if (((RAWorldObject) object).emitsLight()) {
                return getGVectorObjects_Light(object);
            }
        }
        return super.getGVectorObjects(object);
    }

    /**
     * Array order: trace, then the sensor outlines, then the agent body, then the gripper when it
     * is closed. With 2 sensors and gripper 1 the length is 5: trace 0, sensors 1-2, body 3,
     * gripper 4.
     */
    private GVectorObject[] getGVectorObjects_RAAgent(VectorObject object) {
        GVectorObject gvobj = GVectorObject.createGVectorObject(object);
        RAAgent agent = (RAAgent) object;
        RAGAgentTrace gagentTrace = RAGCache.cache.getAgentTrace(agent);

        // With sensors hidden the gripper is not drawn either.
        if (SHOW_SENSOR_SHAPES == false) {
            return new GVectorObject[]{gagentTrace, gvobj};
        }

        double px = agent.getPosition().getX();
        double py = agent.getPosition().getY();
        double pr = agent.getRotation();

        // get the sensor regions
        Vector sensorRegions = new Vector();
        Vector processes = agent.getProcesses();
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i) instanceof RARegionSensor) {
                RARegionSensor sensor = (RARegionSensor) processes.get(i);
                GVectorObject_Shape shape = new GVectorObject_Shape();
                shape.setShape(sensor.getRegion(px, py, pr));
                shape.setFilled(false);
                shape.setColor(sensor.getColor());
                sensorRegions.add(shape);
            }
        }
        int bonusLength = 2;

        try {
            if (agent.getActor("gripper").getActorValue().dValue() == 1) {
                bonusLength = 3;
            }
        } catch (Exception e) {
            // Gripper actor not found, or something wrong with it. In any case, do not
            // draw the gripper.
        }

        GVectorObject[] gvos = new GVectorObject[sensorRegions.size() + bonusLength];
        gvos[0] = gagentTrace;
        for (int i = 0; i < sensorRegions.size(); i++) {
            gvos[i + 1] = (GVectorObject) sensorRegions.get(i);
        }
        // The body goes at length-1 without the gripper and at length-2 with it.
        gvos[gvos.length - (bonusLength - 1)] = gvobj;

        if (bonusLength == 3) {
            int factor = RAAgent.SIZE;
            // The rectangle spans x 5.4..12.6 and y -5.4..5.4 (factor 18). Removing the middle
            // band y -2.7..2.7 leaves two prongs ahead of the centre.
            Area shape = new Area(new Rectangle2D.Double(0.3 * factor, -0.3 * factor, 0.4 * factor, 0.6 * factor));
            shape.subtract(new Area(new Rectangle2D.Double(0.3 * factor, -0.15 * factor, 0.4 * factor, 0.3 * factor)));
            // Rotate about the origin before translating, so the prongs pivot on the agent's
            // centre.
            shape.transform(AffineTransform.getRotateInstance(Math.toRadians(pr)));
            shape.transform(AffineTransform.getTranslateInstance(px, py));
            GVectorObject_Shape gshape = new GVectorObject_Shape();
            gshape.setShape(shape);
            gshape.setFilled(true);
            gshape.setColor(RAGCache.cache.getAgentColor(agent));
            gvos[gvos.length - 1] = gshape;
        }

        return gvos;
    }

    private GVectorObject[] getGVectorObjects_Light(VectorObject object) {
        GVectorObject gvobj = GVectorObject.createGVectorObject(object);
        Shape shape = gvobj.getShape();

        // grow the shape by a fixed amount relative to the object's original size
        double sizeChange = 5;
        // Grows each axis by 5 units. A 20-wide object scales by 25/20 = 1.25.
        Shape scaledShape_lineShape = AffineTransform.getScaleInstance((object.getBounds().getWidth() + sizeChange) / object.getBounds().getWidth(), (object.getBounds().getHeight() + sizeChange) / object.getBounds().getHeight()).createTransformedShape(shape);

        // Scaling about the origin shifts the shape, so it is re-centred on the object's position.
        Shape preLineShape = AffineTransform.getTranslateInstance(object.getPosition().getX() - (scaledShape_lineShape.getBounds2D().getX() + 0.5 * scaledShape_lineShape.getBounds2D().getWidth()), object.getPosition().getY() - (scaledShape_lineShape.getBounds2D().getY() + 0.5 * scaledShape_lineShape.getBounds2D().getHeight())).createTransformedShape(scaledShape_lineShape);

        GVectorObject_Shape lineShape = new GVectorObject_Shape();
        lineShape.setShape(preLineShape);
        lineShape.setFilled(false);
        lineShape.setColor(object.getColor());

        GVectorObject_Shape fillShape = new GVectorObject_Shape();
        fillShape.setOpacity(0.3f);
        fillShape.setShape(preLineShape);
        fillShape.setFilled(true);
        fillShape.setColor(object.getColor());

        // Fill, then outline, then the object itself on top.
        return new GVectorObject[]{fillShape, lineShape, gvobj};
    }
}
