package raar;

/** Loads robot classes through the standard class loading mechanism. */
class ClassLoader extends java.lang.ClassLoader
{
    public Class loadRobotClass(String className) throws Exception
    {
	// Loading delegates to the standard parent-first lookup. It throws ClassNotFoundException for
	// unknown names.
	return super.loadClass(className);
    }
}
