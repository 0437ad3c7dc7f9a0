/*
 * Generates bytecode for a concrete subclass of a given bean class, adding a field with a public
 * getter and setter for each FieldAttr. generate runs the parent's class file through
 * ChildBeanClzGenerator, which renames the class and makes it extend the parent. It also drops the
 * parent's fields and method bodies and turns each constructor into a call to the matching parent
 * constructor; generate then appends the new members. create returns the bytes, and createClass
 * defines them through a one-class InnerClassLoader.
 */
package com.callaria.itil.common.beans.generator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Type;

public class BeanGenerator implements Constants
{
    // 需要创建的字段的描述
    private List<FieldAttr> fields = null;
    // 父类及要创建的类的名称
    private Class superClz = null;
    private String clzName = null;

    public BeanGenerator(Class superClz, String clzName, List<FieldAttr> fields)
    {
        super();
        this.superClz = superClz;
        this.fields = fields;
        // Stored in internal form, e.g. "a.b.Foo" becomes "a/b/Foo", as needed for field owners
        // and the class header.
        this.clzName = clzName.replace(".", "/");
    }

    /**
     * 根据给定的类生成子类的字节码。
     * 
     * @return 生成的类的字节码
     */
    public byte[] create()
    {
        try
        {
            return generate();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public Class createClass()
    {
        try
        {
            byte[] def = generate();
            String binName = clzName.replace("/", ".");
            // Each call builds a new loader, so two calls give two distinct Class objects with the
            // same name. The parent loader is asked first, so if it already sees a class of that
            // name, that one is returned.
            return new InnerClassLoader(BeanGenerator.class.getClassLoader(), def, binName).loadClass(binName);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private byte[] generate() throws Exception
    {
        byte[] bytes;

        // true asks ASM to compute max stack and locals, which is why the visitMaxs figures below
        // can be rough or zero.
        ClassWriter cw = new ClassWriter(true);
        ChildBeanClzGenerator bpg = new ChildBeanClzGenerator(cw);

        // The parent's class file is found as a resource named by its simple name, next to the
        // class itself.
        ClassReader cr = new ClassReader(superClz.getResourceAsStream(superClz.getSimpleName() + ".class"));
        cr.accept(bpg, false);

        // 为新类生成字段以及字段的setter、getter方法
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            FieldAttr e = (FieldAttr) i.next();

            Type asmType = Type.getType(e.fieldType);
            String desc = asmType.getDescriptor();

            // 加字段
            cw.visitField(e.fieldModifier, e.fieldName, desc, null, null);

            // E.g. field "name" gives getName and setName.
            String cap = StringUtils.capitalize(e.fieldName);
            CodeVisitor mv;

            // 加getter方法
            mv = cw.visitMethod(ACC_PUBLIC, "get" + cap, "()" + desc, null, null);
            mv.visitVarInsn(ALOAD, 0);
            mv.visitFieldInsn(GETFIELD, clzName, e.fieldName, desc);
            // getOpcode adapts the return to the type: IRETURN for int, LRETURN for long, ARETURN
            // for objects.
            mv.visitInsn(asmType.getOpcode(IRETURN));
            mv.visitMaxs(1, 1);

            // 加setter方法
            mv = cw.visitMethod(ACC_PUBLIC, "set" + cap, "(" + desc + ")V", null, null);
            mv.visitVarInsn(ALOAD, 0);
            // Loads the argument with the type's load opcode, e.g. LLOAD for a long.
            mv.visitVarInsn(asmType.getOpcode(ILOAD), 1);
            mv.visitFieldInsn(PUTFIELD, clzName, e.fieldName, desc);
            mv.visitInsn(RETURN);
            mv.visitMaxs(2, 2);
        }

        cw.visitEnd();

        bytes = cw.toByteArray();
        return bytes;
    }

    private class ChildBeanClzGenerator extends ClassAdapter
    {

        public ChildBeanClzGenerator(ClassVisitor cv)
        {
            super(cv);
        }

        public void visit(int version, int access, String name, String superName, String[] interfaces, String sourceFile)
        {
            // The parent's own name becomes the superclass, so the generated class extends it; the
            // parent's interfaces are kept.
            superName = name;
            // Abstract is cleared so the class can be instantiated; abstract methods are rejected
            // in visitMethod.
            if ((access & ACC_ABSTRACT) > 0)
                access &= ~ACC_ABSTRACT;
            // 如果父bean实现了Serializable接口，则需要同时生成serialVersionUID
            if (Serializable.class.isAssignableFrom(superClz))
            {
                int acs = ACC_PRIVATE + ACC_STATIC + ACC_FINAL;
                super.visitField(acs, "serialVersionUID", "J", new Long(1), null);
            }
            super.visit(version, access, clzName, superName, interfaces, sourceFile);
        }

        public void visitField(int access, String name, String desc, Object value, Attribute attrs)
        {
            // 将父类中的所有field略去，子类里将只有本次为其自动增加的field
        }

        public CodeVisitor visitMethod(int access, String name, String desc, String[] exceptions, Attribute attrs)
        {
            // 子类无需给出方法实现，构造方法直接委派给父类
            if ("<init>".equals(name))
            {
                CodeVisitor cv = super.visitMethod(access, "<init>", desc, exceptions, attrs);
                // generating bytecode:
                // aload_0
                // invokespecial
                // return
                cv.visitVarInsn(ALOAD, 0);
                // The receiver and then every constructor argument are loaded before invokespecial.
                Type[] argTypes = Type.getArgumentTypes(desc);
                // Slots start at 1 after the receiver, and long and double take two; e.g.
                // (JLjava/lang/String;)V loads LLOAD 1 then ALOAD 3.
                for (int a = 0, slot = 1; a < argTypes.length; a++)
                {
                    cv.visitVarInsn(argTypes[a].getOpcode(ILOAD), slot);
                    slot += argTypes[a].getSize();
                }
                cv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(superClz), "<init>", desc);
                cv.visitInsn(RETURN);
                cv.visitMaxs(0, 0);
                // null: the parent constructor's own body is not copied after this one
                return null;
            }
            else if ((access & ACC_ABSTRACT) != 0)
            {
                throw new RuntimeException("不能实现含有虚方法的JavaBean类！");
            }
            else
            {
                // Returning null drops every other parent method, so the subclass inherits them
                // instead.
                return null;
            }
        }
    }

    public static class FieldAttr
    {
        public String fieldName;
        public Class fieldType;
        public int fieldModifier;

        public FieldAttr(String fieldName, Class fieldType)
        {
            // The default modifier is ACC_PRIVATE; the accessors are public whatever the field's
            // modifier.
            this(fieldName, fieldType, ACC_PRIVATE);
        }

        public FieldAttr(String fieldName, Class fieldType, int fieldModifier)
        {
            this.fieldName = fieldName;
            this.fieldType = fieldType;
            this.fieldModifier = fieldModifier;
        }
    }

    private static class InnerClassLoader extends ClassLoader
    {
        private byte[] define = null;
        private String appointedClzName = null;

        public InnerClassLoader(ClassLoader parCl, byte[] define, String appointedClzName)
        {
            super(parCl);
            this.define = define;
            this.appointedClzName = appointedClzName;
        }

        protected Class<?> findClass(String name) throws ClassNotFoundException
        {
            // Any other name is refused, so this loader defines only the one generated class.
            if (!appointedClzName.equals(name))
                throw new ClassNotFoundException();
            return defineClass(name, define, 0, define.length);
        }
    }
}
